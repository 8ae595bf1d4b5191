/*
 * Lays out distribution products in a list whose rows each hold two product cells side by side, so
 * row r shows items r*2 and r*2+1 of the list given to the constructor. getCount turns the item
 * count into a row count. getView fills a recycled row through a ViewHolder and hides the second
 * cell when the last row has only one item. Each filled cell gets a myCellClick that opens
 * SpreadWebView for the product it shows.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.appSpread.SpreadProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.appSpread.SpreadWebView;

import java.util.ArrayList;

/*分销商品列表adapter*/
public class SpreadProductListAdapter extends BaseAdapter {
    /**
     * Drives both the row count and the item index math, but getView binds only cPos 0 and 1,
     * matching the two cells in the layout, so this value and the layout must change together.
     */
    private int columns = 2;//几列
    private LayoutInflater mInflater;
    private ArrayList<SpreadProductVo> itemList;
    private Context context;

    public SpreadProductListAdapter(Context context,ArrayList<SpreadProductVo> itemList) {

        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // Rounds the item count up to whole rows for two columns: 5 items give (5+1)/2 = 3 rows, 4
        // items give 2, and a null list gives 0 rows.
        return itemList==null?0:(itemList.size()+1)/columns;

    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Inflates and looks up views only when no recycled row is passed in; the holder is stored
        // in the view's tag so later binds skip the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spread_product_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.cell1 = (LinearLayout)convertView.findViewById(R.id.spread_product_item_ll_root1);
            viewHolder.iv_head = (RemoteImageView)convertView.findViewById(R.id.spread_product_item_iv_head);
            viewHolder.iv_new = (ImageView)convertView.findViewById(R.id.spread_product_item_iv_new);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.spread_product_item_tv_title);
            viewHolder.tv_point = (TextView)convertView.findViewById(R.id.spread_product_item_tv_point);
            viewHolder.tv_soldNum = (TextView)convertView.findViewById(R.id.spread_product_item_tv_soldnum);

            viewHolder.cell2 = (LinearLayout)convertView.findViewById(R.id.spread_product_item_ll_root2);
            viewHolder.iv_head2 = (RemoteImageView)convertView.findViewById(R.id.spread_product_item_iv_head2);
            viewHolder.iv_new2 = (ImageView)convertView.findViewById(R.id.spread_product_item_iv_new2);
            viewHolder.tv_title2 = (TextView)convertView.findViewById(R.id.spread_product_item_tv_title2);
            viewHolder.tv_point2 = (TextView)convertView.findViewById(R.id.spread_product_item_tv_point2);
            viewHolder.tv_soldNum2 = (TextView)convertView.findViewById(R.id.spread_product_item_tv_soldnum2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int tempSize;//当前行列数据大小
        if((position+1)*columns<itemList.size()){//假设总数据大小为10，columns为2，则position=3时，8<10，满行
            tempSize = columns;
        }else{//否则页尾再处理,position=4，5*2=10,则10-8=2,那么末行真实大小为2
            tempSize = itemList.size()-position*columns;
        }

        if(tempSize==1){//若未满行，移除项设置为不可见即可，这样也能保持成均匀排列
            viewHolder.cell2.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.cell2.setVisibility(View.VISIBLE);
        }

        // A cell's item index is position*columns+cPos, so row 2 reads items 4 and 5; cells at or
        // beyond tempSize are not rebound and stay hidden by the visibility step above.
        for (int cPos=0;cPos<columns;cPos++){
            if(cPos<tempSize){
                SpreadProductVo tempVo = itemList.get(position*columns+cPos);
                //第1列
                if(cPos==0){
                    if(tempVo!=null){
                        viewHolder.iv_head.setImageUrl(tempVo.getPicPath());
                        if("1".equals(tempVo.getIsNewExclusive())){//是否新人专享；1新人专享
                            viewHolder.iv_new.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.iv_new.setVisibility(View.GONE);
                        }
                        viewHolder.tv_title.setText(tempVo.getProductName());
                        viewHolder.tv_point.setText(tempVo.getPointsPrice());
                        viewHolder.tv_soldNum.setText("已售:"+tempVo.getSoldCount());
                        // A new listener is attached on every bind and captures the product shown
                        // now, so a recycled cell opens its current product rather than the one it
                        // held before.
                        viewHolder.cell1.setOnClickListener(new myCellClick(tempVo));
                    }
                }
                //第2列
                else if(cPos==1){
                    if(tempVo!=null){
                        viewHolder.iv_head2.setImageUrl(tempVo.getPicPath());
                        if("1".equals(tempVo.getIsNewExclusive())){//是否新人专享；1新人专享
                            viewHolder.iv_new2.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.iv_new2.setVisibility(View.GONE);
                        }
                        viewHolder.tv_title2.setText(tempVo.getProductName());
                        viewHolder.tv_point2.setText(tempVo.getPointsPrice());
                        viewHolder.tv_soldNum2.setText("已售:"+tempVo.getSoldCount());
                        viewHolder.cell2.setOnClickListener(new myCellClick(tempVo));
                    }
                }

            }
        }

        return convertView;
    }

    private static class ViewHolder {
        LinearLayout cell1;
        RemoteImageView  iv_head;
        ImageView iv_new;
        TextView tv_title;
        TextView tv_point;
        TextView tv_soldNum;

        LinearLayout cell2;
        RemoteImageView  iv_head2;
        ImageView iv_new2;
        TextView tv_title2;
        TextView tv_point2;
        TextView tv_soldNum2;
    }

    /**
     * Holds one product and, on click, starts SpreadWebView through the adapter's context with the
     * product name as title, its url and id, and isProduct set to "1".
     */
    private class myCellClick implements View.OnClickListener{
        private SpreadProductVo tempVo;
        public myCellClick(SpreadProductVo tempVo){
            this.tempVo = tempVo;
        }
        @Override
        public void onClick(View v) {
            Intent it = new Intent(context,SpreadWebView.class);
            it.putExtra("title",tempVo.getProductName());
            it.putExtra("url",tempVo.getProductUrl());
            it.putExtra("productId",tempVo.getProductId());
            it.putExtra("isProduct","1");
            context.startActivity(it);
        }
    }

}
