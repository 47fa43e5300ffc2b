/*
 * Lists ProductModel entries for the MaterialOrder screen as rows of product name, quantity and
 * amount, with unit text appended in the view. Rows are display-only with no click handling.
 */
package smarter.com.kyokushin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.material_order.MaterialOrder;
import smarter.com.kyokushin.component.model.ProductModel;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ProductModel> prodList;
    Context context;
    RecyclerView recycleview;

    public ProductAdapter(MaterialOrder mContext, List<ProductModel> prodList, RecyclerView recycleview) {
        context = mContext;
        this.recycleview = recycleview;
        this.prodList = prodList;
    }

    @Override
    public int getItemCount() {
        // There is one row per product. The list is held by reference, so later edits need a
        // notify call before they show.
        return prodList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProduct, tvQty, tvAmt;


        public ViewHolder(View itemView) {
            super(itemView);
            tvProduct =  itemView.findViewById(R.id.id_product);
            tvQty = itemView.findViewById(R.id.id_qty);
            tvAmt = itemView.findViewById(R.id.id_amt);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // assign data here
        final ProductModel item =  prodList.get(position);

        ViewHolder productViewHolder = (ViewHolder) holder;
        productViewHolder.tvProduct.setText(item.getProduct());

        // The quantity is concatenated with " pcs", so a quantity of 3 shows as "3 pcs".
        productViewHolder.tvQty.setText(item.getQty()+" pcs");

        // The amount gets a fixed " USD" suffix with no number formatting, so a getAmt value of
        // 12.5 shows as "12.5 USD".
        productViewHolder.tvAmt.setText(item.getAmt()+" USD");


    }

}
