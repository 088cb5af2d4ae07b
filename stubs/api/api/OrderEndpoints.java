// Stands in for the restaurant back end's order list, order detail, status change and admin count calls.
package api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderEndpoints {

    private static final String[] STATUS_NAMES = {"Pending", "Delivered", "Cancelled", "Refunded", "Accepted", "Ready for Delivery", "Delivery Picked", "Rejected"};

    static void register(ApiServer s) {
        s.on("SelectOrderByFrontUserId", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : placed(s)) if (o.optInt("FrontUserId") == c.getInt("FrontUserId", -1)) list.add(o);
            return page(c, list);
        });
        s.on("GetOrdersByStatus", c -> {
            int status = c.getInt("orderstatus", -1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : inRange(s, c))
                if (status == 9 ? !o.getBoolean("IsOrderingForNow") : o.getInt("OrderStatus") == status) list.add(o);
            return page(c, list);
        });
        s.on("GetTotalUnreadOrders", c -> {
            int[] count = new int[8];
            int preOrders = 0;
            for (JSONObject o : inRange(s, c)) {
                count[o.getInt("OrderStatus")]++;
                if (!o.getBoolean("IsOrderingForNow")) preOrders++;
            }
            return ApiServer.ok(new JSONObject().put("TotalPendingUnRead", count[0]).put("TotalDeliveredUnRead", count[1])
                    .put("TotalCancelledUnRead", count[2]).put("TotalRefundedUnRead", count[3]).put("TotalAcceptedUnRead", count[4])
                    .put("TotalReadyForDeliveryUnRead", count[5]).put("TotalDeliveryPickedUnRead", count[6])
                    .put("TotalRejectedUnRead", count[7]).put("TotalPreOrderUnRead", preOrders));
        });
        s.on("GetOrderDetailsData", c -> {
            JSONObject o = order(s, c.get("OrderId"));
            if (o == null) return ApiServer.fail("Order not found");
            JSONObject d = new JSONObject(o.toString());
            d.remove("Lines");
            // the lines charged at checkout; a seeded order has none, so they are reckoned from its SubTotal
            JSONArray taxes = o.optJSONArray("OrderTaxRecord");
            if (taxes == null) {
                taxes = new JSONArray();
                for (JSONObject t : rows(s.table("taxes")))
                    taxes.put(new JSONObject(t.toString()).put("TaxableAmount", o.getDouble("SubTotal") * t.getDouble("TaxPercentage") / 100));
            }
            JSONArray items = new JSONArray(), lines = o.getJSONArray("Lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                JSONArray options = l.getJSONArray("OrderItemOptionRecord");
                items.put(new JSONObject().put("ItemName", l.getString("ItemName")).put("Quantity", l.getInt("Quantity"))
                        .put("OrderOptionAmount", l.getDouble("OrderOptionAmount"))
                        .put("OrderItemOptionRecordGroup", options.length() == 0 ? JSONObject.NULL : new JSONObject().put("OrderItemOptionRecordlist", options))
                        .put("OrderTaxRecordGroup", i == lines.length() - 1 ? taxes : JSONObject.NULL)
                        .put("CouponCode", o.get("CouponCode")).put("CouponPercent", o.get("CouponPercent"))
                        .put("CouponPercentAmount", o.get("CouponPercentAmount")).put("CouponFlatAmount", o.get("CouponFlatAmount")));
            }
            return ApiServer.ok(d.put("RemainingMinutes", remaining(o)).put("OrderedItem", items));
        });
        s.on("GetReasonTitleDetails", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : rows(s.table("reasons")))
                if (r.getInt("FaultId") == c.getInt("faultId", -1)) out.put(new JSONObject().put("Id", r.getInt("Id")).put("Name", r.getString("Name")));
            return out.length() == 0 ? ApiServer.fail("No reasons") : ApiServer.ok(out);
        });
        s.on("UpdateOrderStatus", c -> {
            JSONObject o = order(s, c.get("OrderId"));
            if (o == null || o.optInt("FrontUserId") != c.getInt("userid", -1) || !(o.getInt("OrderStatus") == 0 || o.getInt("OrderStatus") == 4))
                return ApiServer.fail("This order cannot be cancelled");
            String reason = c.getInt("reasonId", 0) == 0 ? c.get("OtherReason") : reasonName(s, c.getInt("reasonId", 0), 2);
            if (reason == null || reason.trim().isEmpty()) return ApiServer.fail("Give a reason");
            return changeTo(s, o, 2, reason);
        });
        s.on("ChangeOrderStatus", c -> {
            int to = c.getInt("OrderStatus", -1);
            JSONObject o = order(s, c.get("OrderId"));
            int from = o == null ? -1 : o.getInt("OrderStatus");
            boolean paid = o != null && o.optInt("Payment") != 4 && o.optInt("PaymentStatus") == 1;
            boolean allowed = to == 4 ? from == 0 : to == 6 ? from == 4 : to == 1 ? from == 6
                    : to == 7 ? from == 0 || from == 4 || from == 6 : to == 3 && paid && (from == 1 || from == 2 || from == 7);
            if (!allowed) return ApiServer.fail("This change is not allowed");
            String reason = null;
            if (to == 3 || to == 7) {
                reason = reasonName(s, c.getInt("ReasonId", 0), to);
                if (reason == null) return ApiServer.fail("Give a reason");
            }
            if (to == 6)
                o.put("DeliveryPickedPerson", c.get("DeliveryPickedPerson")).put("ContactNo", c.get("ContactNo")).put("VehicleNo", c.get("VehicleNo"));
            return changeTo(s, o, to, reason);
        });
        s.on("UpdateOrderToLogistics", c -> {
            JSONObject o = order(s, c.get("orderId"));
            if (o == null || o.optBoolean("IsSentToLogistics")) return ApiServer.fail("Order not found or already sent");
            o.put("IsSentToLogistics", true);
            return ApiServer.ok(new JSONArray());
        });
    }

    private static JSONObject changeTo(ApiServer s, JSONObject o, int status, String reason) throws Exception {
        o.put("OrderStatus", status);
        if (reason != null) o.put("RefundReason", reason);
        s.table("notifications").put(new JSONObject().put("NotificationId", s.nextId("notifications", "NotificationId"))
                .put("UserId", o.getInt("FrontUserId")).put("NotificationName", "Order " + STATUS_NAMES[status])
                .put("NotificationType", 2).put("RefDocId", o.getInt("OrderId"))
                .put("Description", "Your order " + o.getString("OrderNumber") + " is " + STATUS_NAMES[status].toLowerCase() + (reason == null ? "" : ": " + reason))
                .put("CreatedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
        return ApiServer.ok(new JSONArray());
    }

    private static String reasonName(ApiServer s, int id, int faultId) throws Exception {
        for (JSONObject r : rows(s.table("reasons"))) if (r.getInt("Id") == id && r.getInt("FaultId") == faultId) return r.getString("Name");
        return null;
    }

    // placed orders (the ones with a status), newest first
    private static List<JSONObject> placed(ApiServer s) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(s.table("orders"))) if (o.has("OrderStatus")) list.add(0, o);
        return list;
    }

    private static List<JSONObject> inRange(ApiServer s, Call c) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("M-d-yyyy"), stamp = new SimpleDateFormat("yyyy-MM-dd");
        Date from = day.parse(c.get("startdate")), to = day.parse(c.get("enddate"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : placed(s)) {
            Date date = stamp.parse(o.getString("OrderDate"));
            if (o.getInt("RestaurantLocationId") == c.getInt("branchid", -1) && !date.before(from) && !date.after(to)) list.add(o);
        }
        return list;
    }

    private static JSONObject page(Call c, List<JSONObject> list) throws Exception {
        int size = c.getInt("PageSize", 10), first = (c.getInt("CurrentPage", 1) - 1) * size;
        JSONArray out = new JSONArray();
        for (JSONObject o : list.subList(Math.min(first, list.size()), Math.min(first + size, list.size()))) {
            long minutes = remaining(o);
            out.put(new JSONObject().put("TotalCount", list.size()).put("OrderId", o.getInt("OrderId"))
                    .put("IsOrderingForNow", o.getBoolean("IsOrderingForNow")).put("OrderType", o.getInt("OrderType"))
                    .put("OrderStatus", o.getInt("OrderStatus")).put("OrderDate", o.getString("OrderDate"))
                    .put("DateDifference", minutes == 0 ? JSONObject.NULL : minutes >= 1440 ? minutes / 1440 + " days" : String.format("%02d:%02d", minutes / 60, minutes % 60))
                    .put("RefundReason", o.get("RefundReason")).put("TotalAmount", o.get("TotalAmount")).put("RemainingMinutes", minutes));
        }
        return ApiServer.ok(out);
    }

    // minutes until the due date while the order is still under way, else 0
    private static long remaining(JSONObject o) throws Exception {
        int status = o.getInt("OrderStatus");
        if (status == 1 || status == 2 || status == 3 || status == 7) return 0;
        Date due = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(o.getString("DueDate"));
        return Math.max(0, (due.getTime() - System.currentTimeMillis()) / 60000);
    }

    private static JSONObject order(ApiServer s, String id) throws Exception {
        for (JSONObject o : placed(s)) if (id != null && String.valueOf(o.getInt("OrderId")).equals(id)) return o;
        return null;
    }

    private static List<JSONObject> rows(JSONArray a) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }
}
