// Stands in for the back end's restaurant settings endpoint.
package api;

final class SettingsEndpoints {
    static void register(ApiServer s) {
        s.on("GetRestaurantSettingsForMobile", c -> c.getInt("restaurantId", 0) == s.db.getJSONObject("settings").getInt("RestaurantId")
                ? ApiServer.ok(s.db.getJSONObject("settings")) : ApiServer.fail("Restaurant not found"));
    }
}
