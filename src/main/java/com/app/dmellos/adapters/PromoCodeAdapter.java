/*
 * Shows PromoCodeData coupons in promo_code_row views and opens their detail screen.
 * onBindViewHolder sets the code and detail text and starts a Picasso image load into the row's
 * ImageView. It also attaches a click handler that starts DealsDetailActivity with the coupon's id
 * and image path. The context passed in must be an Activity, because the click handler casts it to
 * apply the enter and exit animations.
 */
package com.app.dmellos.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.DealsDetailActivity;
import com.app.dmellos.R;
import com.app.dmellos.data.PromoCodeData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One coupon per row (code, detail, image); a tap opens its DealsDetailActivity.
 */
public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoCodeRowHolder> {

    private Context context;
    private List<PromoCodeData> dataList;

    public PromoCodeAdapter(Context context, List<PromoCodeData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public class PromoCodeRowHolder extends RecyclerView.ViewHolder {
        TextView txtPromoCode, txtPromoDetail;
        ImageView imgCoupon;

        public PromoCodeRowHolder(View view) {
            super(view);
            this.txtPromoCode = (TextView) view.findViewById(R.id.txtPromoCode);
            this.txtPromoDetail = (TextView) view.findViewById(R.id.txtPromoDetail);
            this.imgCoupon = (ImageView) view.findViewById(R.id.imgCoupon);
        }
    }

    @Override
    public PromoCodeRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.promo_code_row, parent, false);
        return new PromoCodeRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PromoCodeRowHolder holder, int position) {
        final PromoCodeData promoCodeData = dataList.get(position);
        holder.txtPromoCode.setText(promoCodeData.getPromoCode());
        holder.txtPromoDetail.setText(promoCodeData.getCodeDetail());
        // The same placeholder shows while the image loads and when the load fails. Because
        // Picasso targets the ImageView, this request replaces any older one for a recycled row.
        Picasso.with(context).load(promoCodeData.getImgCouponPath()).placeholder(R.drawable.placeholdercoupons)
                .error(R.drawable.placeholdercoupons).into(holder.imgCoupon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DealsDetailActivity.class);
                // The extra named "promocode" carries the coupon id, not the code text, and "img"
                // carries the image path.
                intent.putExtra("promocode", promoCodeData.getCouponId());
                intent.putExtra("img", promoCodeData.getImgCouponPath());
                // overridePendingTransition is called right after startActivity, which is when it
                // must run for the enter and exit animations to apply to this transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
