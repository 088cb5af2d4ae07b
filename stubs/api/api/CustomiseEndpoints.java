// Stands in for the restaurant back end's search, item customisation and add-to-cart calls.
package api;

import org.json.JSONArray;
import org.json.JSONObject;

final class CustomiseEndpoints {

    static void register(ApiServer s) {
        s.on("GetItemListForSearching", c -> {
            String text = c.get("searchtext") == null ? "" : c.get("searchtext").toLowerCase();
            JSONArray out = new JSONArray();
            for (JSONObject item : rows(s.table("items")))
                if (item.getString("ItemName").toLowerCase().contains(text))
                    out.put(withPrices(item).put("Tag", 0).put("Id", item.getInt("ItemId")).put("Name", item.getString("ItemName")));
            for (JSONObject cat : rows(s.table("categories")))
                if (cat.getString("CategoryName").toLowerCase().contains(text))
                    out.put(new JSONObject().put("Tag", 1).put("Id", cat.getInt("CategoryId")).put("Name", cat.getString("CategoryName"))
                            .put("ItemDescription", cat.opt("CategoryDescription")).put("ImagePath", cat.optString("ImagePath"))
                            .put("Spicyness", 0).put("IsVegItem", false).put("IsVegNonVegSpecific", false).put("IsRecommended", false)
                            .put("IsNew", false).put("PromotionDescription", JSONObject.NULL).put("IsVisibleOnlyMinPrice", false)
                            .put("MinPrice", 0.0).put("MaxPrice", 0.0));
            return ApiServer.ok(out);
        });
        s.on("GetItemCustomizationsByItemId", c -> {
            JSONObject item = s.row("items", "ItemId", c.getInt("itemId", 0));
            if (item == null) return ApiServer.fail("Item not found");
            JSONArray groups = new JSONArray(), values = new JSONArray();
            for (JSONObject g : rows(item.getJSONArray("OptionGroups"))) {
                JSONObject group = new JSONObject(g.toString()).put("ItemId", item.getInt("ItemId"));
                group.remove("Values");
                groups.put(group);
                for (JSONObject v : rows(g.getJSONArray("Values")))
                    values.put(new JSONObject(v.toString()).put("ItemOptionsMasterId", g.getInt("ItemOptionsMasterId")));
            }
            int crossSell = item.optInt("CrossSellItemId");
            return ApiServer.ok(new JSONObject().put("ItemSizeRecordList", item.getJSONArray("Sizes"))
                    .put("ItemOptionList", groups).put("ItemOptionValueList", values).put("IsCrossSell", crossSell != 0)
                    .put("ItemCrossSellItemId", crossSell != 0 ? crossSell : JSONObject.NULL));
        });
        s.on("GetItemByItemId", c -> {
            JSONObject item = s.row("items", "ItemId", c.getInt("itemId", 0));
            return item == null ? ApiServer.fail("Item not found") : ApiServer.ok(withPrices(item));
        });
        s.on("InsertOrderTempDetails", c -> {
            JSONObject b = c.json;
            JSONObject item = s.row("items", "ItemId", b.getInt("ItemId"));
            JSONObject size = item == null ? null : find(item.getJSONArray("Sizes"), "ItemSizeId", b.getInt("ItemSizeId"));
            if (size == null) return ApiServer.fail("Item not found");
            JSONArray options = new JSONArray();
            for (JSONObject o : rows(b.optJSONArray("OrderItemOptionRecord"))) {
                JSONObject value = null, group = null;
                for (JSONObject g : rows(item.getJSONArray("OptionGroups"))) {
                    JSONObject v = find(g.getJSONArray("Values"), "ItemOptionValueId", o.getInt("ItemOptionsValueId"));
                    if (v != null) {
                        value = v;
                        group = g;
                    }
                }
                if (value == null) return ApiServer.fail("Option not found");
                options.put(new JSONObject().put("ItemOptionsValueId", value.getInt("ItemOptionValueId"))
                        .put("OptionMasterName", group.getString("OptionName")).put("OptionValueName", value.getString("OptionName"))
                        .put("ItemOptionPrice", value.getDouble("Price")));
            }
            JSONObject order = s.row("orders", "OrderId", b.optInt("OrderId"));
            if (order == null || !"open".equals(order.optString("Status"))) {
                order = new JSONObject().put("OrderId", s.nextId("orders", "OrderId")).put("FrontUserId", b.optInt("CreatedBy"))
                        .put("RestaurantId", c.getInt("RestaurantId", 14)).put("OrderType", b.optInt("OrderTypeId"))
                        .put("OrderDate", b.optString("OrderDate")).put("IsOrderingForNow", b.optBoolean("IsOrderingForNow", true))
                        .put("Status", "open").put("Lines", new JSONArray());
                s.table("orders").put(order);
            }
            int lineId = 0, time = 0;
            for (JSONObject o : rows(s.table("orders")))
                for (JSONObject l : rows(o.optJSONArray("Lines"))) lineId = Math.max(lineId, l.optInt("OrderDetailsId"));
            order.getJSONArray("Lines").put(new JSONObject().put("OrderDetailsId", lineId + 1).put("ItemId", item.getInt("ItemId"))
                    .put("ItemName", item.getString("ItemName")).put("IsVegItem", item.getBoolean("IsVegItem"))
                    .put("IsVegNonVegSpecific", item.getBoolean("IsVegNonVegSpecific")).put("ItemSizeId", size.getInt("ItemSizeId"))
                    .put("SizeName", size.getString("ItemSizeName")).put("Quantity", b.getInt("Quantity")).put("Price", size.getDouble("ItemPrice"))
                    .put("OrderItemOptionRecord", options).put("SpecialInstruction", b.optString("SpecialInstruction"))
                    .put("IsCrossSellItem", b.optBoolean("IsCrossSellItem")).put("RefDetailsId", b.opt("RefDetailsId")));
            for (JSONObject l : rows(order.getJSONArray("Lines")))
                time = Math.max(time, s.row("items", "ItemId", l.getInt("ItemId")).optInt("OrderPreparationTime"));
            order.put("OrderPreparationTime", time);
            return ApiServer.ok(new JSONObject().put("OrderId", order.getInt("OrderId")).put("OrderPreparationTime", time));
        });
    }

    static JSONObject withPrices(JSONObject item) throws Exception {
        double min = Double.MAX_VALUE, max = 0;
        for (JSONObject size : rows(item.getJSONArray("Sizes"))) {
            min = Math.min(min, size.getDouble("ItemPrice"));
            max = Math.max(max, size.getDouble("ItemPrice"));
        }
        JSONObject row = new JSONObject(item.toString()).put("MinPrice", min).put("MaxPrice", max);
        row.remove("Sizes");
        row.remove("OptionGroups");
        return row;
    }

    static JSONObject find(JSONArray rows, String key, int id) throws Exception {
        for (JSONObject row : rows(rows)) if (row.optInt(key) == id) return row;
        return null;
    }

    static java.util.List<JSONObject> rows(JSONArray a) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }
}
