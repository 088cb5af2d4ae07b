/*
 * Shows a mixed list of menu entries in a RecyclerView, where each MenuData is either an orderable
 * item or a category, depending on its getItem flag. getItemViewType turns that flag into a view
 * type, and onCreateViewHolder inflates the matching row layout and holder. onBindViewHolder then
 * fills the row: image through Picasso, description, offer tag, and for items also the price text,
 * badges, spice level and veg marker. Tapping an item's add button opens CustomiseOrderActivity
 * with the item's id, name and shown price text when the device is online. Tapping a category row
 * passes its position and category id to the MainCategoryItemClickListener.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.CustomiseOrderActivity;
import com.app.dmellos.R;
import com.app.dmellos.data.MenuData;
import com.app.dmellos.listener.MainCategoryItemClickListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter  {
    public Context context;

    /**
     * Recommended, New, Spicyness, minPrice and maxPrice are overwritten each time an item row is
     * bound and are read only within that same bind, so they always hold the most recently bound
     * item's values.
     */
    public Boolean Recommended;
    public Boolean New;
    public int Spicyness;
    private SharedPreferences preferences;
    /**
     * Prefix for every price string; onBindViewHolder reloads it from the "Settings" preferences
     * on each bind.
     */
    private String CurrencyCode = "";
    /**
     * Backing list indexed by adapter position; getItemCount, every bind and both click handlers
     * read it at the row's position.
     */
    public ArrayList<MenuData> datas;
    private SharedPreferences pref;
    private MainCategoryItemClickListener listener;

    private Double minPrice;
    private Double maxPrice;
    /**
     * The two view types that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    public final int ITEM = 0;
    public final int Category = 1;
    /**
     * Only references are stored, so the adapter reads the caller's own list rather than a copy.
     */
    public MenuListAdapter(Context context, ArrayList<MenuData> datum, MainCategoryItemClickListener listener) {
        this.context = context;
        this.datas = datum;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {

            case ITEM:  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_row, parent, false);
                return new MenuListViewHolder(view);
            case Category:  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_category_row, parent, false);
                return new CategoryViewHolder(view);


        }
        // Only reached for a view type other than ITEM or Category, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The preferences are read on every bind, so a changed currency code appears on the next
        // rows bound.
        preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        CurrencyCode = preferences.getString("CurrencyCode", null);
        switch (getItemViewType(position)) {

            case ITEM:
                final MenuListViewHolder menuHolder = (MenuListViewHolder) holder;
                // Each "~" in the stored image path is replaced by the server's base URL. A blank
                // result loads the local placeholder drawable instead of a network image, and the
                // placeholder also stands in while loading and on error.
                if (!Utils.isEmpty(datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")) &&
                        !datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/").equalsIgnoreCase(" ")
                        && datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/") != " ") {
                    Picasso.with(context).load(datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).into(menuHolder.imgItem);
                } else {
                    Picasso.with(context).load(R.drawable.placeholder).placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).into(menuHolder.imgItem);
                }


                // The description falls back to the nodescription string when the value is null or
                // is the literal text "null".
                if(datas.get(position).getDesc()!=null &&
                        !datas.get(position).getDesc().equalsIgnoreCase(null)&&
                        !"null".equals(datas.get(position).getDesc())) {

                    menuHolder.txtDescription.setText(datas.get(position).getDesc());
                }else {
                    menuHolder.txtDescription.setText(R.string.nodescription);
                    Log.e("null", "print");
                }



                // The offer tag image and text are shown together only when a promotion
                // description exists. Both branches set visibility, so a recycled row never keeps
                // the previous row's tag.
                if(datas.get(position).getPromotionDescription()!=null &&
                        !datas.get(position).getPromotionDescription().equalsIgnoreCase(null)&&
                        !"null".equals(datas.get(position).getPromotionDescription())) {
                    menuHolder.imgOfferTag.setVisibility(View.VISIBLE);
                    menuHolder.txtOfferDescription.setVisibility(View.VISIBLE);

                    menuHolder.txtOfferDescription.setText(datas.get(position).getPromotionDescription());
                }
                else
                {
                    menuHolder.imgOfferTag.setVisibility(View.GONE);
                    menuHolder.txtOfferDescription.setVisibility(View.GONE);
                }

                menuHolder.txtName.setText(datas.get(position).getName());

                Spicyness = datas.get(position).getSpicyness();
                Recommended =datas.get(position).getRecommended();
                New =datas.get(position).getNew();
                minPrice = datas.get(position).getMinPrice();
                maxPrice =datas.get(position).getMaxPrice();

                // The pattern always gives two decimals, e.g. 4.5 becomes "4.50" and 7 becomes
                // "7.00".
                DecimalFormat df = new DecimalFormat("0.00");
                // A range is shown unless the item is flagged to show only its minimum. Example:
                // code "USD", min 4.5, max 7 gives "USD 4.50 - 7.00"; min and max both 4.5 give
                // "USD 4.50"; the min-only flag gives "USD 4.50" whatever the max.
                if (datas.get(position).getVisibleOnlyMinPrice()==false)
                {
                    if (minPrice.equals(maxPrice)){
                        menuHolder.txtBasePrice.setText(CurrencyCode + " "+ df.format(minPrice));
                    }else {
                        menuHolder.txtBasePrice.setText(CurrencyCode + " " +df.format(minPrice) +" - " +df.format(maxPrice));
                    }
                }
                else {
                    menuHolder.txtBasePrice.setText(CurrencyCode + " "+df.format(minPrice));
                }

                // Every combination of the two flags sets both badges explicitly: recommended
                // only, new only, both, or neither. This way a reused view drops badges from its
                // earlier row.
                if (Recommended==true && New==false){
                    menuHolder.imgRec.setVisibility(View.VISIBLE);
                    menuHolder.imgNewTag.setVisibility(View.GONE);
                }
                else if (New==true && Recommended==false){
                    menuHolder.imgRec.setVisibility(View.GONE);
                    menuHolder.imgNewTag.setVisibility(View.VISIBLE);
                }
                else if (New==true && Recommended==true){
                    menuHolder.imgNewTag.setVisibility(View.VISIBLE);
                    menuHolder.imgRec.setVisibility(View.VISIBLE);
                }
                else {
                    menuHolder.imgRec.setVisibility(View.GONE);
                    menuHolder.imgNewTag.setVisibility(View.GONE);
                }

                // A single image shows the spice level: 1 uses the spicy drawable, 2 the extra
                // spicy one, and any other value hides it.
                if (Spicyness ==1){

                    menuHolder.imgSpicyOne.setVisibility(View.VISIBLE);
                    menuHolder.imgSpicyOne.setBackgroundResource(R.drawable.spicy);
                }
                else if (Spicyness ==2){
                    menuHolder.imgSpicyOne.setVisibility(View.VISIBLE);
                    menuHolder.imgSpicyOne.setBackgroundResource(R.drawable.extraspicy);
                }
                else {
                    menuHolder.imgSpicyOne.setVisibility(View.GONE);
                }

                Log.e("getVegNonVegSpecific", "onBindViewHolder: "+datas.get(position).getVegNonVegSpecific() );


                // The veg marker appears only for items flagged VegNonVegSpecific: green when
                // getVeg is true, red otherwise.
                if (datas.get(position).getVegNonVegSpecific()) {
                    // recycled rows may have hidden the icon earlier
                    menuHolder.imgVeg.setVisibility(View.VISIBLE);
                    if (datas.get(position).getVeg()) {
                        Log.e("IsVeg Adapter", "true");
                        menuHolder.imgVeg.setImageResource(R.drawable.ic_green);
                    } else {
                        Log.e("IsVeg Adapter", "false");
                        menuHolder.imgVeg.setImageResource(R.drawable.ic_red);
                    }
                }
                else
                {
                    menuHolder.imgVeg.setVisibility(View.GONE);
                }

                // The add button delegates to onClick with this bind's position and holder, whose
                // price text becomes an extra of the launched activity.
                menuHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuListAdapter.this.onClick(position,view,menuHolder);

                    }
                });

                break;
            case Category:
                final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                // Category rows show the name plus a description with the same nodescription
                // fallback as items.
                categoryHolder.txtMainCategoryName.setText(datas.get(position).getName());

                if(datas.get(position).getDesc()!=null &&
                        !datas.get(position).getDesc().equalsIgnoreCase(null)&&
                        !"null".equals(datas.get(position).getDesc())) {
                    categoryHolder.txtMainCategoryDesc.setText(datas.get(position).getDesc());

                }else {
                    categoryHolder.txtMainCategoryDesc.setText(R.string.nodescription);

                }



                // The whole category row is clickable and hands its position and category id to
                // the listener supplied in the constructor.
                categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("getCategoryId", datas.get(position).getCategoryId() + "");
                        listener.sendCategoryID(position, datas.get(position).getCategoryId());
                    }
                });

                // Uses the same "~" replacement and blank check as item rows; fit() scales the
                // image to the ImageView's bounds, with placeholdercoupons as placeholder and
                // error image.
                if (!Utils.isEmpty(datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")) &&
                        !datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/").equalsIgnoreCase(" ")
                        && datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/") != " ") {
                    Picasso.with(context).load(datas.get(position).getImgPath().replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholdercoupons)
                            .error(R.drawable.placeholdercoupons).fit().into(categoryHolder.imgCategory);
                } else {
                    // With no usable path, a non-image path is loaded, so the view ends on the
                    // placeholdercoupons drawable.
                    Picasso.with(context).load("notimageavailable").placeholder(R.drawable.placeholdercoupons)
                            .error(R.drawable.placeholdercoupons).fit().into(categoryHolder.imgCategory);
                }


                // Category offer tag and text follow the same show-together, hide-together rule as
                // item rows.
                if (datas.get(position).getPromotionDescription()!=null &&
                        !datas.get(position).getPromotionDescription().equalsIgnoreCase(null)&&
                        !"null".equals(datas.get(position).getPromotionDescription())) {
                    categoryHolder.imgOfferTag.setVisibility(View.VISIBLE);
                    categoryHolder.txtOfferDescription.setVisibility(View.VISIBLE);

                    categoryHolder.txtOfferDescription.setText(datas.get(position).getPromotionDescription());
                }
                else
                {
                    categoryHolder.imgOfferTag.setVisibility(View.GONE);
                    categoryHolder.txtOfferDescription.setVisibility(View.GONE);
                }






                break;
        }

    }


    @Override
    public int getItemViewType(int position) {
        // getItem true gives ITEM, otherwise Category; this choice decides both the holder class
        // created and the branch bound, which keeps the cast in onBindViewHolder valid.
        int type = ITEM;
        if(datas.get(position).getItem())
            type = ITEM;

        else {
            type = Category;
        }

        return type;
    }


    /**
     * Dispatches on the clicked view's id, and only btnAdd acts. Utils.isOnline gates the launch,
     * otherwise an error toast is shown. The basePrice extra is the formatted text from the row,
     * e.g. "USD 4.50 - 7.00", not a number.
     */
    private void onClick(int position, View view,MenuListViewHolder menuHolder) {
        switch (view.getId()) {
            case R.id.btnAdd:
                if (Utils.isOnline(context)) {
                    Intent mIntent = new Intent(context, CustomiseOrderActivity.class);
                    mIntent.putExtra("id", datas.get(position).getItemId());
                    mIntent.putExtra("name",  datas.get(position).getName());
                    mIntent.putExtra("basePrice", menuHolder.txtBasePrice.getText().toString());
                    context.startActivity(mIntent);
                } else {
                    Toast.displayError(context, "No Network Available...!Try Later");
                }
                break;

        }

    }

    @Override
    public int getItemCount() {
        // One row per entry in datas, items and categories alike.
        return datas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Caches the item row's views so onBindViewHolder only sets their content and visibility.
     */
    public class MenuListViewHolder extends RecyclerView.ViewHolder {


        private ImageView imgOfferTag, imgVeg, imgItem, imgSpicyOne, imgNewTag, imgRec;
        private TextView txtName, txtOfferDescription, txtDescription, txtBasePrice;

        private Button btnAdd;


        public MenuListViewHolder(View itemView) {
            super(itemView);

            imgOfferTag = (ImageView) itemView.findViewById(R.id.imgOfferTag);
            imgVeg = (ImageView) itemView.findViewById(R.id.imgVeg);
            imgItem = (ImageView) itemView.findViewById(R.id.imgItem);
            imgSpicyOne = (ImageView) itemView.findViewById(R.id.imgSpicyOne);
            imgNewTag = (ImageView) itemView.findViewById(R.id.imgNewTag);
            imgRec  = (ImageView) itemView.findViewById(R.id.imgRec);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtOfferDescription = (TextView) itemView.findViewById(R.id.txtOfferDescription);
            txtDescription = (TextView) itemView. findViewById(R.id.txtDescription);
            txtBasePrice = (TextView) itemView.findViewById(R.id.txtBasePrice);


            btnAdd = (Button) itemView.findViewById(R.id.btnAdd);

        }
    }

    /**
     * Holder for category rows; they have no button, so onBindViewHolder attaches the click to the
     * whole itemView.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView txtMainCategoryName;
        private TextView txtMainCategoryDesc;

        private TextView txtOfferDescription;
        private ImageView imgCategory, imgOfferTag;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            txtMainCategoryName = (TextView) itemView.findViewById(R.id.txtMainCategoryName);
            txtMainCategoryDesc = (TextView) itemView.findViewById(R.id.txtMainCategoryDesc);

            imgCategory = (ImageView) itemView.findViewById(R.id.imgCategory);

            txtOfferDescription = (TextView) itemView.findViewById(R.id.txtOfferDescription);

            imgOfferTag  = (ImageView) itemView.findViewById(R.id.imgOfferTag);



        }
    }

}
