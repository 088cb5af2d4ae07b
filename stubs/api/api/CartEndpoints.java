// Stands in for the back end's cart and checkout calls on the open order, and for the card payment service.
package api;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

final class CartEndpoints {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(ApiServer s) {
        s.on("GetOrderDetails", c -> {
            JSONObject order = open(s, c.getInt("orderId", 0));
            if (order == null || order.getJSONArray("Lines").length() == 0) return ApiServer.fail("Your cart is empty");
            JSONObject sum = summary(s, order, c.getInt("areaId", 0));
            JSONArray lines = order.getJSONArray("Lines"), out = new JSONArray();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i), item = s.row("items", "ItemId", l.getInt("ItemId")), row = new JSONObject();
                for (java.util.Iterator<String> k = sum.keys(); k.hasNext(); ) {
                    String key = k.next();
                    row.put(key, sum.get(key));
                }
                for (String k : new String[] {"OrderDetailsId", "ItemName", "Quantity", "Price", "IsVegItem", "IsVegNonVegSpecific", "OrderItemOptionRecord"})
                    row.put(k, l.has(k) ? l.get(k) : item.get(k));
                out.put(row.put("OrderOptionAmount", lineTotal(l)));
            }
            return ApiServer.ok(out);
        });
        s.on("DeleteOrderDetails", c -> {
            JSONObject order = open(s, c.getInt("orderid", 0));
            int i = order == null ? -1 : line(order, c.getInt("OrderDetailId", 0));
            if (i < 0) return ApiServer.fail("Item not found");
            order.getJSONArray("Lines").remove(i);
            return time(s, order);
        });
        s.on("IncreaseDecreaseItemQuantity", c -> {
            JSONObject order = open(s, c.getInt("orderId", 0));
            int i = order == null ? -1 : line(order, c.getInt("orderDetailsId", 0));
            if (i < 0) return ApiServer.fail("Item not found");
            JSONObject l = order.getJSONArray("Lines").getJSONObject(i);
            int quantity = l.getInt("Quantity") + ("true".equalsIgnoreCase(c.get("isIncrease")) ? 1 : -1);
            if (quantity > 25) return ApiServer.fail("You can't add more than 25 of one item");
            if (quantity > 0) l.put("Quantity", quantity);
            else order.getJSONArray("Lines").remove(i);
            return time(s, order);
        });
        s.on("CheckOutOrderApplyCoupon", c -> {
            JSONObject order = open(s, c.getInt("orderid", 0)), coupon = null;
            if (order == null) return ApiServer.fail("Order not found");
            if (c.getInt("ordertype", 0) > 0) order.put("OrderType", c.getInt("ordertype", 0));
            JSONArray coupons = s.table("coupons");
            for (int i = 0; i < coupons.length(); i++)
                if (coupons.getJSONObject(i).getString("Code").equalsIgnoreCase(String.valueOf(c.get("couponcode")).trim())
                        && coupons.getJSONObject(i).optBoolean("IsActive", true)) coupon = coupons.getJSONObject(i);
            String refusal = coupon == null ? "Invalid coupon code" : couponRefusal(s, coupon, subTotal(order));
            if (refusal.isEmpty()) order.put("CouponCode", coupon.getString("Code"));
            return ApiServer.ok(new JSONObject().put("IsValidCoupon", refusal.isEmpty() ? 1 : 0)
                    .put("Message", refusal.isEmpty() ? "Coupon " + coupon.getString("Code") + " applied" : refusal));
        });
        s.on("GetCheckOutOrderDetails", c -> {
            JSONObject order = open(s, c.getInt("orderid", 0)), settings = s.db.getJSONObject("settings");
            if (order == null || order.getJSONArray("Lines").length() == 0) return ApiServer.fail("Your cart is empty");
            int type = c.getInt("ordertype", 1);
            order.put("OrderType", type);
            if (c.getInt("userid", 0) > 0) order.put("FrontUserId", c.getInt("userid", 0));
            String opens = MenuEndpoints.closedUntil(s, order.optBoolean("IsOrderingForNow", true) ? null : MenuEndpoints.parse(order.optString("OrderDate")));
            if (!opens.isEmpty()) return ApiServer.fail("The restaurant is closed then. We will accept your order from <b>" + opens + "</b>");
            if (!settings.optBoolean(type == 1 ? "AcceptDeliveryOrder" : "AcceptTakeoutOrder"))
                return ApiServer.fail((type == 1 ? "Delivery" : "Takeaway") + " is not available now");
            double total = subTotal(order), max = settings.optDouble("MaxOrderAmount", 0);
            double min = settings.optDouble(type == 1 ? "MinimumDeliveryAmount" : "MinimumTakoutAmount", 0);
            if (total < min) return ApiServer.fail("Order must be more than " + money(s, min));
            if (max > 0 && total > max) return ApiServer.fail("Order must be less than " + money(s, max));
            return ApiServer.ok(null);
        });
        s.on("SaveCheckOutOrderDetails", c -> {
            JSONObject b = c.json == null ? new JSONObject() : c.json, order = open(s, b.optInt("OrderId"));
            if (order == null || order.getJSONArray("Lines").length() == 0) return ApiServer.fail("Your cart is empty");
            JSONObject address = s.row("addresses", "FrontEndCustomerId", b.optInt("AddressId"));
            int id = order.getInt("OrderId"), type = b.optInt("OrderType", order.optInt("OrderType", 1)), pay = b.optInt("PaymentOption");
            int area = b.has("AreaId") ? b.getInt("AreaId") : address == null ? 0 : address.getInt("AreaId");
            order.put("OrderType", type);
            JSONObject sum = summary(s, order, area);
            for (String k : new String[] {"SubTotal", "TaxAmount", "ItemContainerAmount", "TotalAmount", "CouponCode", "CouponPercent",
                    "CouponPercentAmount", "CouponFlatAmount", "OrderTaxRecord"}) order.put(k, sum.get(k));
            JSONArray lines = order.getJSONArray("Lines");
            for (int i = 0; i < lines.length(); i++) lines.getJSONObject(i).put("OrderOptionAmount", lineTotal(lines.getJSONObject(i)));
            Object phone = b.opt("PhoneNumber");
            LocalDateTime later = MenuEndpoints.parse(b.optString("AdvanceOrderDateTime")), now = LocalDateTime.now();
            int minutes = order.optInt("OrderPreparationTime") + (type == 1 ? s.db.getJSONObject("settings").optInt("ExtraDeliveryTime") : 0);
            order.put("OrderNumber", "DR-" + id).put("FrontUserId", b.optInt("FrontUserId", order.optInt("FrontUserId")))
                    .put("RestaurantLocationId", b.optInt("RestaurantLocationId")).put("OrderStatus", 0).put("Payment", pay)
                    .put("PaymentStatus", pay == 4 ? 3 : pay == 5 ? 4 : 0).put("IsOrderingForNow", later == null)
                    .put("OrderDate", now.format(ISO)).put("DueDate", (later == null ? now.plusMinutes(minutes) : later).format(ISO))
                    .put("DeliveryFee", sum.get("Deliveryfee")).put("AddressId", address == null ? JSONObject.NULL : b.get("AddressId"))
                    .put("AreaId", area == 0 ? JSONObject.NULL : area).put("CustomerName", b.optString("Name")).put("CustomerEmail", b.optString("Email"))
                    .put("Phone", phone instanceof Number ? String.valueOf(((Number) phone).longValue()) : b.optString("PhoneNumber"))
                    .put("CustomerAddress", address != null ? address.getString("Address1") : b.optString("Address1"))
                    .put("ReasonId", JSONObject.NULL).put("RefundReason", JSONObject.NULL).put("IsSentToLogistics", JSONObject.NULL)
                    .put("IsRead", false).put("IsTemp", false).remove("Status");
            return ApiServer.ok(null).put("Message", new JSONArray().put(String.valueOf(id)));
        });
        s.on("ChargeCustomer", c -> {
            JSONObject order = s.row("orders", "OrderId", c.getInt("orderId", 0));
            if (order == null || open(order)) return ApiServer.fail("Order not found");
            int type = c.getInt("PaymentTypeId", 0);
            if (type == 4 || type == 5) return ApiServer.ok(null);
            if (!s.approvePayments) return ApiServer.fail("Payment not approved");
            order.put("PaymentStatus", 1);
            return ApiServer.ok(null);
        });
    }

    private static boolean open(JSONObject order) {
        return order.optBoolean("IsTemp") || "open".equals(order.optString("Status"));
    }

    private static JSONObject open(ApiServer s, int id) {
        JSONObject order = s.row("orders", "OrderId", id);
        return order != null && open(order) ? order : null;
    }

    private static int line(JSONObject order, int detailsId) throws Exception {
        JSONArray lines = order.getJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) if (lines.getJSONObject(i).getInt("OrderDetailsId") == detailsId) return i;
        return -1;
    }

    /** Stores and answers (Message[0]) the order's preparation time: the longest of its items'. */
    private static JSONObject time(ApiServer s, JSONObject order) throws Exception {
        int time = 0;
        JSONArray lines = order.getJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) time = Math.max(time, s.row("items", "ItemId", lines.getJSONObject(i).getInt("ItemId")).optInt("OrderPreparationTime"));
        order.put("OrderPreparationTime", time);
        return ApiServer.ok(null).put("Message", new JSONArray().put(time));
    }

    private static double lineTotal(JSONObject line) throws Exception {
        double unit = line.getDouble("Price");
        JSONArray options = line.getJSONArray("OrderItemOptionRecord");
        for (int i = 0; i < options.length(); i++) unit += options.getJSONObject(i).getDouble("ItemOptionPrice");
        return round(unit * line.getInt("Quantity"));
    }

    private static double subTotal(JSONObject order) throws Exception {
        double total = 0;
        JSONArray lines = order.getJSONArray("Lines");
        for (int i = 0; i < lines.length(); i++) total += lineTotal(lines.getJSONObject(i));
        return round(total);
    }

    /** Why the coupon can't be used on this amount now, or "". */
    static String couponRefusal(ApiServer s, JSONObject coupon, double amount) throws Exception {
        String now = LocalDateTime.now().format(ISO), code = coupon.getString("Code");
        if (!coupon.isNull("StartDate") && now.compareTo(coupon.getString("StartDate")) < 0) return "Coupon " + code + " is not valid yet";
        if (!coupon.isNull("ExpiryDate") && now.compareTo(coupon.getString("ExpiryDate")) > 0) return "Coupon " + code + " has expired";
        if (!coupon.isNull("MinimumOrderAmt") && amount < coupon.getDouble("MinimumOrderAmt"))
            return "Coupon " + code + " needs an order of at least " + money(s, coupon.getDouble("MinimumOrderAmt"));
        int used = 0;
        JSONArray orders = s.table("orders");
        for (int i = 0; i < orders.length(); i++) if (!open(orders.getJSONObject(i)) && code.equalsIgnoreCase(orders.getJSONObject(i).optString("CouponCode"))) used++;
        return !coupon.isNull("TotalMaxNoOfUses") && used >= coupon.getInt("TotalMaxNoOfUses") ? "Coupon " + code + " has been used up" : "";
    }

    /**
      * The order's money as GetOrderDetails answers it: promotions and the coupon come off the sub total, taxes are charged on what
      * remains, then the delivery fee of the area (delivery orders; 0.0 from FreeDeliveryAmount up or with a free-delivery coupon) and
      * the items' container charges are added.
      */
    static JSONObject summary(ApiServer s, JSONObject order, int areaId) throws Exception {
        JSONObject settings = s.db.getJSONObject("settings");
        JSONArray lines = order.getJSONArray("Lines"), discounts = new JSONArray(), free = new JSONArray(), promotions = s.table("promotions");
        double subTotal = subTotal(order), promotion = 0, container = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i), item = s.row("items", "ItemId", l.getInt("ItemId"));
            container += item.optDouble("ItemContainerAmount", 0) * l.getInt("Quantity");
            for (int j = 0; j < promotions.length(); j++) {
                JSONObject p = promotions.getJSONObject(j);
                if (p.getInt("ItemId") != l.getInt("ItemId") || l.getInt("Quantity") < p.optInt("MinQuantity", 1)) continue;
                if (!p.isNull("Rate")) {
                    double amount = round(lineTotal(l) * p.getDouble("Rate") / 100);
                    promotion += amount;
                    discounts.put(new JSONObject().put("Quantity", l.getInt("Quantity")).put("ItemName", l.getString("ItemName"))
                            .put("Rate", p.getDouble("Rate")).put("PromotionAmount", amount));
                }
                JSONObject gift = p.isNull("FreeItemId") ? null : s.row("items", "ItemId", p.getInt("FreeItemId"));
                if (gift != null)
                    free.put(new JSONObject().put("Quantity", p.optInt("FreeQuantity", 1)).put("ItemName", gift.getString("ItemName"))
                            .put("SizeName", gift.getJSONArray("Sizes").getJSONObject(0).getString("ItemSizeName")));
            }
        }
        JSONObject coupon = null;
        JSONArray coupons = s.table("coupons");
        for (int i = 0; i < coupons.length(); i++)
            if (coupons.getJSONObject(i).getString("Code").equals(order.optString("CouponCode"))) coupon = coupons.getJSONObject(i);
        double percent = coupon == null ? 0 : coupon.optDouble("CouponPercent", 0), percentAmount = round(subTotal * percent / 100);
        double flat = coupon == null ? 0 : coupon.optDouble("CouponFlatAmount", 0), base = Math.max(0, subTotal - promotion - percentAmount - flat);
        JSONArray taxes = s.table("taxes"), taxRecord = new JSONArray();
        double tax = 0;
        for (int i = 0; i < taxes.length(); i++) {
            double amount = round(base * taxes.getJSONObject(i).getDouble("TaxPercentage") / 100);
            tax += amount;
            taxRecord.put(new JSONObject().put("TaxName", taxes.getJSONObject(i).getString("TaxName"))
                    .put("TaxPercentage", taxes.getJSONObject(i).get("TaxPercentage")).put("TaxableAmount", amount));
        }
        JSONObject area = s.row("areas", "Id", areaId > 0 ? areaId : order.optInt("AreaId"));
        boolean freeDelivery = coupon != null && coupon.optBoolean("FreeDelivery")
                || settings.optDouble("FreeDeliveryAmount", 0) > 0 && subTotal >= settings.getDouble("FreeDeliveryAmount");
        double fee = order.optInt("OrderType", order.optInt("OrderTypeId", 1)) == 1 && area != null && !freeDelivery ? area.getDouble("DeliveryFee") : 0.0;
        return new JSONObject().put("SubTotal", subTotal).put("TaxAmount", taxes.length() == 0 ? JSONObject.NULL : round(tax)).put("OrderTaxRecord", taxRecord)
                .put("ItemContainerAmount", container == 0 ? JSONObject.NULL : round(container)).put("Deliveryfee", fee)
                .put("OrderDiscountRecord", discounts).put("PromotionTotalAmount", round(promotion)).put("OrderFreeItemsRecord", free)
                .put("CouponCode", coupon == null ? JSONObject.NULL : coupon.getString("Code")).put("CouponPercent", coupon == null ? JSONObject.NULL : percent)
                .put("CouponPercentAmount", percentAmount).put("CouponFlatAmount", flat).put("TotalAmount", round(base + tax + fee + container));
    }

    private static String money(ApiServer s, double v) throws Exception {
        return s.db.getJSONObject("settings").optString("CurrencyCode") + String.format(java.util.Locale.US, " %.2f", v);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
