/*
 * Shows search results in a RecyclerView, using one of two row layouts chosen by each entry's tag:
 * tag 0 becomes an item row held by SearchHolder, and tag 1 becomes a main category row held by
 * SearchHolderTwo. getItemViewType turns the tag into a view type, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills the matching holder from the entry at that
 * position. Each bind reads the currency code from the "Settings" preferences and copies the row's
 * badge flags and prices into adapter fields before using them. Tapping the add button or a
 * category row passes the position and tag to the listener.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.SearchData;
import com.app.dmellos.listener.MainCategoryItemClickListener;
import com.app.dmellos.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

    /**
     * Overwritten on every item-row bind, so these hold the values of the most recently bound item
     * row rather than of any fixed position.
     */
    public Boolean Recommended, New;
    public int Spicyness;
    /**
     * Used for loading preferences, Picasso requests and colour lookups during binding.
     */
    private Context context;
    /**
     * The constructor stores this list reference directly, so the count and the binds read
     * whatever the list holds when they run.
     */
    private List<SearchData> searchDatas;
    private MainCategoryItemClickListener listener;
    private boolean isHistory;
    private SharedPreferences pref;
    /**
     * Overwritten on each item-row bind with that row's prices, just before the price text is
     * formatted.
     */
    private Double minPrice, maxPrice;
    /**
     * Refreshed from preferences on every bind, so a changed currency setting appears the next
     * time a row is bound.
     */
    private String CurrencyCode = "";
    private SharedPreferences preferences;

    /**
     * The search-history flag and the listener are stored alongside the list. The listener is the
     * target of every row tap.
     */
    public SearchAdapter(Context context, List<SearchData> searchDatas, boolean isSearchHistory, MainCategoryItemClickListener listener) {
        this.context = context;
        this.searchDatas = searchDatas;
        this.isHistory = isSearchHistory;
        this.listener = listener;
    }

    /**
     * viewType comes from getItemViewType. Type 0 inflates search_result_row into a SearchHolder,
     * and type 1 inflates main_category_row into a SearchHolderTwo. onBindViewHolder casts the
     * holder by the entry's tag, so this pairing must stay in step with it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
                holder = new SearchHolder(view);
                break;
            case 1:
                View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_category_row, parent, false);
                holder = new SearchHolderTwo(categoryView);
                break;
        }
        return holder;
    }

    /**
     * Maps the tag to a view type. For example, tag 1 gives type 1, and tag 0 or any other tag,
     * such as 7, gives type 0. A tag other than 0 or 1 therefore gets an item row, but the bind
     * switch leaves that row unfilled.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (searchDatas.get(position).getTag()) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An absent "CurrencyCode" setting gives an empty string, so prices then begin with a
        // single space.
        preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        CurrencyCode = preferences.getString("CurrencyCode", "");
        final SearchData searchData = searchDatas.get(position);
        if (searchData != null) {
            switch (searchDatas.get(position).getTag()) {
                case 0:
                    if (searchDatas.get(position).getTag() == 0) {
                        ((SearchHolder) holder).txtTag.setText("Item");
                        ((SearchHolder) holder).txtTag.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

                        // Image paths starting with "~" have that character replaced by the
                        // server's base path, which turns relative paths into absolute URLs. The
                        // placeholder image is shown while loading and again if loading fails.
                        Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().resize(80, 80).onlyScaleDown().into(((SearchHolder) holder).imgItem);
                        Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(((SearchHolder) holder).imgItem);
                        // Uses the nodescription string resource when the description is null or
                        // is the literal text "null".
                        if (searchDatas.get(position).getDesc() != null && !searchDatas.get(position).getDesc().equalsIgnoreCase(null) && !"null".equals(searchDatas.get(position).getDesc())) {
                            ((SearchHolder) holder).txtDescription.setText(searchDatas.get(position).getDesc());
                        } else {
                            ((SearchHolder) holder).txtDescription.setText(R.string.nodescription);
                            Log.e("null", "print");
                        }
                        // The offer icon and offer text are shown together or hidden together.
                        // Setting GONE explicitly matters because recycled holders keep the
                        // visibility left by an earlier row.
                        if (searchDatas.get(position).getPromotionDescription() != null && !searchDatas.get(position).getPromotionDescription().equalsIgnoreCase(null) && !"null".equals(searchDatas.get(position).getPromotionDescription())) {
                            ((SearchHolder) holder).imgOfferTag.setVisibility(View.VISIBLE);
                            ((SearchHolder) holder).txtOfferDescription.setVisibility(View.VISIBLE);
                            ((SearchHolder) holder).txtOfferDescription.setText(searchDatas.get(position).getPromotionDescription());
                        } else {
                            ((SearchHolder) holder).imgOfferTag.setVisibility(View.GONE);
                            ((SearchHolder) holder).txtOfferDescription.setVisibility(View.GONE);
                        }
                        ((SearchHolder) holder).txtName.setText(searchDatas.get(position).getName());
                        // Row values are copied into adapter fields here and read back by the
                        // price and badge logic below.
                        Spicyness = searchDatas.get(position).getSpicyness();
                        Recommended = searchDatas.get(position).getRecommended();
                        New = searchDatas.get(position).getNew();
                        minPrice = searchDatas.get(position).getMinPrice();
                        maxPrice = searchDatas.get(position).getMaxPrice();

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        // When only the minimum price is visible, or min equals max, a single
                        // price is shown; otherwise a range, e.g. min 4.5 and max 12 with code
                        // "USD" gives "USD 4.50 - 12.00". A missing currency setting shows no
                        // code.
                        if (!searchDatas.get(position).getVisibleOnlyMinPrice()) {
                            // Double.equals compares by value, so a min and a max of 5.0 give the
                            // single text "USD 5.00" when the code is "USD".
                            if (minPrice.equals(maxPrice)) {
                                ((SearchHolder) holder).txtBasePrice.setText(CurrencyCode + " " + decimalFormat.format(minPrice));
                            } else {
                                ((SearchHolder) holder).txtBasePrice.setText(CurrencyCode + " " + decimalFormat.format(minPrice) + " - " + decimalFormat.format(maxPrice));
                            }
                        } else {
                            ((SearchHolder) holder).txtBasePrice.setText(CurrencyCode + " " + decimalFormat.format(minPrice));
                        }

                        // Each badge ends up visible exactly when its flag is true. For example,
                        // Recommended true with New false shows only imgRec, and both false hides
                        // both. The flags are unboxed by ==, and every branch sets both views so
                        // that a recycled row shows no stale badge.
                        if (Recommended == true && New == false) {
                            ((SearchHolder) holder).imgRec.setVisibility(View.VISIBLE);
                            ((SearchHolder) holder).imgNewTag.setVisibility(View.GONE);
                        } else if (New == true && Recommended == false) {
                            ((SearchHolder) holder).imgRec.setVisibility(View.GONE);
                            ((SearchHolder) holder).imgNewTag.setVisibility(View.VISIBLE);
                        } else if (New == true && Recommended == true) {
                            ((SearchHolder) holder).imgNewTag.setVisibility(View.VISIBLE);
                            ((SearchHolder) holder).imgRec.setVisibility(View.VISIBLE);
                        } else {
                            ((SearchHolder) holder).imgRec.setVisibility(View.GONE);
                            ((SearchHolder) holder).imgNewTag.setVisibility(View.GONE);
                        }
                        // Level 1 shows the spicy drawable and level 2 the extraspicy drawable,
                        // using the same view. Any other value, including 0, hides it.
                        if (Spicyness == 1) {
                            ((SearchHolder) holder).imgSpicyOne.setVisibility(View.VISIBLE);
                            ((SearchHolder) holder).imgSpicyOne.setBackgroundResource(R.drawable.spicy);
                        } else if (Spicyness == 2) {
                            ((SearchHolder) holder).imgSpicyOne.setVisibility(View.VISIBLE);
                            ((SearchHolder) holder).imgSpicyOne.setBackgroundResource(R.drawable.extraspicy);
                        } else {
                            ((SearchHolder) holder).imgSpicyOne.setVisibility(View.GONE);
                        }
                        // Logs the raw veg/non-veg flag for each bound item row.
                        Log.e("isVegNonVegSpec", "onBindViewHolder: " + searchDatas.get(position).getVegNonVegSpecific());
                        // The indicator appears only for items marked veg/non-veg specific. Among
                        // those, getVeg true picks the green icon and false picks the red one.
                        if (searchDatas.get(position).getVegNonVegSpecific()) {
                            ((SearchHolder) holder).imgVeg.setVisibility(View.VISIBLE);
                            if (searchDatas.get(position).getVeg()) {
                                Log.e("IsVeg Adapter", "true");
                                ((SearchHolder) holder).imgVeg.setImageResource(R.drawable.ic_green);
                            } else {
                                Log.e("IsVeg Adapter", "false");
                                ((SearchHolder) holder).imgVeg.setImageResource(R.drawable.ic_red);
                            }
                        } else {
                            ((SearchHolder) holder).imgVeg.setVisibility(View.GONE);
                        }
                        ((SearchHolder) holder).btnAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is the one captured at bind time, while the tag is
                                // read again from the list when the tap happens. For rows in this
                                // branch it is 0.
                                listener.sendCategoryID(position, searchDatas.get(position).getTag());
                            }
                        });
                    } else {
                        Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().resize(80, 80).onlyScaleDown().into(((SearchHolder) holder).imgItem);
                        Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(((SearchHolder) holder).imgItem);
                        ((SearchHolder) holder).txtName.setText(searchDatas.get(position).getName());
                        ((SearchHolder) holder).btnAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reports the captured position with the entry's current tag, in
                                // the same way as the item-row button.
                                listener.sendCategoryID(position, searchDatas.get(position).getTag());
                            }
                        });
                        ((SearchHolder) holder).imgVeg.setVisibility(View.GONE);
                        ((SearchHolder) holder).imgSpicyOne.setVisibility(View.GONE);
                        ((SearchHolder) holder).imgNewTag.setVisibility(View.GONE);
                        ((SearchHolder) holder).imgOfferTag.setVisibility(View.GONE);
                        ((SearchHolder) holder).imgRec.setVisibility(View.GONE);
                        ((SearchHolder) holder).txtDescription.setVisibility(View.GONE);
                        ((SearchHolder) holder).txtBasePrice.setVisibility(View.GONE);
                        ((SearchHolder) holder).txtOfferDescription.setVisibility(View.GONE);
                        ((SearchHolder) holder).txtTag.setText("Category");
                        ((SearchHolder) holder).txtTag.setTextColor(ContextCompat.getColor(context, R.color.colorBlueText));
                    }
                    break;
                // Category rows show a name, a description with the same null and "null" fallback,
                // and an image. The whole row is clickable instead of a button.
                case 1:
                    ((SearchHolderTwo) holder).txtMainCategoryName.setText(searchDatas.get(position).getName());
                    if (searchDatas.get(position).getDesc() != null && !searchDatas.get(position).getDesc().equalsIgnoreCase(null) && !"null".equals(searchDatas.get(position).getDesc())) {
                        ((SearchHolderTwo) holder).txtMainCategoryDesc.setText(searchDatas.get(position).getDesc());
                    } else {
                        ((SearchHolderTwo) holder).txtMainCategoryDesc.setText(R.string.nodescription);
                    }
                    ((SearchHolderTwo) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping anywhere on a category row reports its bind-time position
                            // and the tag, 1, to the listener.
                            listener.sendCategoryID(position, searchDatas.get(position).getTag());
                        }
                    });
                    // The path, with "~" replaced by the base path, is loaded only when
                    // Utils.isEmpty reports false for it and it is not a single space. Otherwise
                    // the branch below is used.
                    if (!Utils.isEmpty(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")) && !searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/").equalsIgnoreCase(" ") && (searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")) != " ") {
                        Picasso.with(context).load(searchDatas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholdercoupons).error(R.drawable.placeholdercoupons).fit().into(((SearchHolderTwo) holder).imgCategory);
                    } else {
                        // Requests the fixed string "notimageavailable" using the same placeholder
                        // as loading and error image. If that request cannot load, the view keeps
                        // the placeholdercoupons image.
                        Picasso.with(context).load("notimageavailable").placeholder(R.drawable.placeholdercoupons).error(R.drawable.placeholdercoupons).fit().into(((SearchHolderTwo) holder).imgCategory);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, with no extra header or footer rows.
        return searchDatas.size();
    }

    /**
     * Holds the views of search_result_row. It is an inner class, so each instance keeps a
     * reference to its enclosing adapter.
     */
    public class SearchHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtBasePrice, txtDescription, txtOfferDescription, txtTag;
        private Button btnAdd;
        private ImageView imgRec, imgNewTag, imgSpicyOne, imgVeg, imgOfferTag, imgItem;

        /**
         * Looks up each child view once when the row is inflated, so binds can reuse the
         * references instead of searching the view tree again.
         */
        public SearchHolder(View view) {
            super(view);
            imgOfferTag = (ImageView) view.findViewById(R.id.imgOfferTag);
            imgVeg = (ImageView) view.findViewById(R.id.imgVeg);
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            imgSpicyOne = (ImageView) view.findViewById(R.id.imgSpicyOne);
            imgNewTag = (ImageView) view.findViewById(R.id.imgNewTag);
            imgRec = (ImageView) view.findViewById(R.id.imgRec);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtOfferDescription = (TextView) view.findViewById(R.id.txtOfferDescription);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtTag = (TextView) view.findViewById(R.id.txtTag);
            txtBasePrice = (TextView) view.findViewById(R.id.txtBasePrice);
            btnAdd = (Button) view.findViewById(R.id.btnAdd);
        }
    }

    /**
     * Holds the three views of main_category_row. It is static, so it keeps no reference to the
     * adapter.
     */
    public static class SearchHolderTwo extends RecyclerView.ViewHolder {
        private ImageView imgCategory;
        private TextView txtMainCategoryName, txtMainCategoryDesc;

        /**
         * Resolves the name, description and image views once, when the category row is inflated.
         */
        public SearchHolderTwo(View view) {
            super(view);
            txtMainCategoryName = (TextView) view.findViewById(R.id.txtMainCategoryName);
            txtMainCategoryDesc = (TextView) view.findViewById(R.id.txtMainCategoryDesc);
            imgCategory = (ImageView) view.findViewById(R.id.imgCategory);
        }
    }

}
