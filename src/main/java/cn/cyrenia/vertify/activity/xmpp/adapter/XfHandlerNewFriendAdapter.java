/*
 * Lists friend requests, showing each record's name, status text and round head image. Each row
 * shows either a pass button or a passed label, depending on whether roaster_isadd is "1". Taps on
 * the pass button and on the delete icon are forwarded by position to an OnRemoveListener. When no
 * listener is set, those taps do nothing. The itemtype field is only stored and returned through
 * its accessors in this class.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.List;

public class XfHandlerNewFriendAdapter extends BaseAdapter {
    List<RoasterInfoVo> datas;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRemoveListener mRemoveListener;
    /**
     * Defaults to 1. getView does not read it.
     */
    private int itemtype = 1;

    public XfHandlerNewFriendAdapter(List<RoasterInfoVo> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    public int getCount() {
        // A null list is treated as empty, so ListView never calls getView and the direct get in
        // getView is not reached.
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Rows are recycled through the ViewHolders tag, and every field is rebound on each call so no
     * data from the previous record remains.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolders holders = null;
        if (convertView == null) {
            holders = new ViewHolders();
            convertView = mInflater.inflate(R.layout.xf_handlefriend_item,
                    parent, false);
            holders.tv_name = (TextView) convertView
                    .findViewById(R.id.xf_handler_newfriend_name);
            holders.tv_msg = (TextView) convertView
                    .findViewById(R.id.xf_handler_newfriend_msg);
            holders.mDelete = (ImageView) convertView
                    .findViewById(R.id.xf_handler_newfriend_delete_item);
            holders.img_head = (RemoteImageView) convertView
                    .findViewById(R.id.xf_handler_newfriend_head);
            holders.btn_pass=(Button)convertView.findViewById(R.id.xf_handler_newfriend_pass);
            holders.tv_passed=(TextView)convertView.findViewById(R.id.xf_handler_passed);
            convertView.setTag(holders);
        } else {
            holders = (ViewHolders) convertView.getTag();
        }
        RoasterInfoVo tbaseVo = datas.get(position);
        holders.tv_name.setText(tbaseVo.getRoasterName());
        holders.tv_msg.setText(tbaseVo.getStatus());

        holders.img_head.setDefaultImage(R.drawable.p_icon_80);
        // The default image is set first so a placeholder shows until the URL image loads. The
        // value 100 is passed as is, not converted from dp.
        holders.img_head
                .setImageUrlRound(tbaseVo.getRoasterHeadFace(),100);
        holders.img_head.refreshDrawableState();
        
        // Only the exact string "1" counts as accepted. Null or any other value shows the pass
        // button.
        if("1".equals(tbaseVo.getRoaster_isadd())){
        	//已经通过的
        	holders.btn_pass.setVisibility(View.GONE);
        	holders.tv_passed.setVisibility(View.VISIBLE);
        }else{
        	holders.btn_pass.setVisibility(View.VISIBLE);
        	holders.tv_passed.setVisibility(View.GONE);
        }
        // Both listeners are recreated on every bind so that the captured position belongs to the
        // record now shown.
        holders.btn_pass.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (mRemoveListener != null) {
                    mRemoveListener.onPass(position);
                }
				
			}
		});
        holders.mDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveItem(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolders {
        private RemoteImageView img_head;
        private TextView tv_msg;
        private TextView tv_name;
        private Button btn_pass;
        private TextView tv_passed;
        private ImageView mDelete;
    }

    /**
     * Both callbacks receive the adapter position. The caller updates its own list and refreshes
     * the adapter.
     */
    public interface OnRemoveListener {
        void onRemoveItem(int position);
        void onPass(int position);
    }
}
