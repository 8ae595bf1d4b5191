/*
 * Wraps a pull-down list with two alternative panels, a loading panel and an empty-data panel with
 * a tip text and a reload button, all inflated from one layout into this frame. The showList,
 * showLoadData and showNull methods switch between these states by setting the visibility of all
 * three views each time, so the last call decides what is shown. A tap on the reload button is
 * passed to the registered OnClickReloadListener.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

/**
 * @Description 长列表数据展示控件 具备无数据提示
 */
public class LoadDataListView extends FrameLayout {
    private FrameLayout fra_root;
    private PullDownListView listView1;
    private LinearLayout ll_null;
    private TextView tv_null; //空提示
    private Button btn_null;//重新加载
    private LinearLayout ll_loadData;
    private OnClickReloadListener onClickReloadListener;

    public LoadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadDataListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors call this, so every field is bound before any public method can run; the
     * show methods would fail on null views otherwise.
     */
    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mylistview, this);
        fra_root = (FrameLayout) this.findViewById(R.id.wid_fra_root);
        listView1 = (PullDownListView) this.findViewById(R.id.wid_listview);
        ll_null = (LinearLayout) this.findViewById(R.id.wid_ll_null);
        tv_null = (TextView) this.findViewById(R.id.wid_tv_null);

        btn_null = (Button) this.findViewById(R.id.wid_btn_null);
        btn_null.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener registered, a tap on the reload button does nothing.
                if (onClickReloadListener != null) {
                    onClickReloadListener.onReload();
                }
            }
        });

        ll_loadData = (LinearLayout) findViewById(R.id.loaddata_lay_loaddata);

    }

    public void setRootBg(int bg) {
        fra_root.setBackgroundResource(bg);
    }

    public void showNull(String nullTip) {
        listView1.setVisibility(View.GONE);
        ll_loadData.setVisibility(View.GONE);
        ll_null.setVisibility(View.VISIBLE);
        tv_null.setText(nullTip);
    }

    /**
     * Passing false leaves the list visible under the empty tip, so both show at once; true
     * behaves like the one-argument version.
     */
    public void showNull(String nullTip, boolean isHiddenListView) {
        if (isHiddenListView) {
            listView1.setVisibility(View.GONE);
        } else {
            listView1.setVisibility(View.VISIBLE);
        }
        ll_loadData.setVisibility(View.GONE);
        ll_null.setVisibility(View.VISIBLE);
        tv_null.setText(nullTip);
    }

    public void showLoadData() {
        listView1.setVisibility(View.GONE);
        ll_null.setVisibility(View.GONE);
        ll_loadData.setVisibility(View.VISIBLE);
    }

    public void showList() {
        listView1.setVisibility(View.VISIBLE);
        ll_null.setVisibility(View.GONE);
        ll_loadData.setVisibility(View.GONE);
    }

    /**
     * Replaces the empty panel's layout params with full-size ones whose top margin is height
     * pixels, e.g. 100 starts the panel 100 px below the top; any params set in the layout XML are
     * dropped.
     */
    public void setBlank(int height) {
        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, height, 0, 0);
        ll_null.setLayoutParams(params);
    }

    public PullDownListView getListView() {
        return listView1;
    }

    public interface OnClickReloadListener {
        public void onReload();
    }

    public void setOnClickReloadListener(
            OnClickReloadListener onClickReloadListener) {
        this.onClickReloadListener = onClickReloadListener;
    }

}
