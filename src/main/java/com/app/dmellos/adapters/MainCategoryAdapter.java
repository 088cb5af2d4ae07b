/*
 * Lists the main menu categories with a name, an optional description and an image loaded through
 * Picasso. Tapping a row passes its position and category id to the MainCategoryItemClickListener
 * given to the constructor. What happens next is up to that listener.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.MainCategoryData;
import com.app.dmellos.listener.MainCategoryItemClickListener;
import com.app.dmellos.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.OrderRowHolder> {

    private MainCategoryItemClickListener mainCategoryItemClickListener;
    private Context context;
    private List<MainCategoryData> dataList;

    public MainCategoryAdapter(Context context, List<MainCategoryData> dataList, MainCategoryItemClickListener mainCategoryItemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.mainCategoryItemClickListener = mainCategoryItemClickListener;

    }
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtMainCategoryName;
        private TextView txtMainCategoryDesc;
        private ImageView imgCategory;

        public OrderRowHolder(View view) {
            super(view);
            this.txtMainCategoryName = (TextView) view.findViewById(R.id.txtMainCategoryName);
            this.txtMainCategoryDesc = (TextView) view.findViewById(R.id.txtMainCategoryDesc);
            this.imgCategory = (ImageView) view.findViewById(R.id.imgCategory);
        }
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.main_category_row, parent, false);
        return new OrderRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, final int position) {

        holder.txtMainCategoryName.setText(dataList.get(position).getCategoryname());

        // The description is shown only when it is not null and not the text "null". Otherwise the
        // text is cleared, because a reused holder would still show the previous row's
        // description.
        if(dataList.get(position).getCategoryDescription()!=null&&!dataList.get(position).getCategoryDescription().equalsIgnoreCase(null)&&!"null".equals(dataList.get(position).getCategoryDescription())) {

            holder.txtMainCategoryDesc.setText(dataList.get(position).getCategoryDescription());
        }
        else
        {
            holder.txtMainCategoryDesc.setText("");
        }

        // The click listener captures the position given at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainCategoryItemClickListener.sendCategoryID(position,dataList.get(position).getCategoryID());
            }
        });

        // The image path must not be null. Each "~" in it is replaced by the server base path,
        // e.g. "~/Images/a.jpg" becomes that base followed by "/Images/a.jpg". A result that is
        // empty or a single space takes the else branch.
        if(!Utils.isEmpty(dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:755/App/"))&&
                !(dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:755/App/").equalsIgnoreCase(" "))&&
                dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:755/App/")!= (" ")  ) {
            // fit() scales the image to the ImageView's size, so Picasso waits until the view has
            // been laid out before loading.
            Picasso.with(context)
                    .load(dataList.get(position).getImgPathCategory().replace("~", "http://203.0.113.10:755/App/"))
                    .placeholder(R.drawable.placeholdercoupons)
                    .error(R.drawable.placeholdercoupons)
                    .fit()
                    .into(holder.imgCategory);
        }else
        {
            // Both branches use the same placeholder and error drawable, so a row whose image is
            // missing or fails to load shows that drawable.
            Picasso.with(context)
                    .load("notimageavailable")
                    .placeholder(R.drawable.placeholdercoupons)
                    .error(R.drawable.placeholdercoupons)
                    .fit()
                    .into(holder.imgCategory);


        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
