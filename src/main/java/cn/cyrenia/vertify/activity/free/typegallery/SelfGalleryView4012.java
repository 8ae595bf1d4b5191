/*
 * A sliding image carousel built from a list of item records, with either a translucent caption
 * bar or a row of dot indicators, optional timed auto-advance, and page navigation on tap. The
 * constructor stores the records and builds the layout only when the list is non-empty. It always
 * applies the background. A background thread and the click listener both post messages to a
 * handler bound to the constructing thread. That handler moves the selection or opens the linked
 * page. onDestroy ends the timer loop by raising the stop flag and dropping the handler.
 */
package cn.cyrenia.vertify.activity.free.typegallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGalleryItemVo;
import cn.cyrenia.mcd.widget.TempGallery;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.adapter.SelfGalleryViewAdapter;

import java.util.ArrayList;

/**
 * 自助gallery视图，可显示文字或底部圆点
 */
public class SelfGalleryView4012 extends LinearLayout implements ISelfView {


    /**
     * Message code posted by the timer thread; PublicHandler advances the selection when it
     * arrives.
     */
    private static final int WHAT_AUTO_PLAY = 1;//自动播放

    public SelfGalleryView4012(Context context, FreePageVo pageVo, SelfGalleryItemVo vo, ArrayList<SelfGalleryItem2Vo> itemArr) {
        super(context);
        this.vo = vo;
        this.context = context;
        this.itemArr = itemArr;
        this.pageVo = pageVo;
        // A null or empty list skips init, so no child views, listeners or timer thread exist; vo
        // must still be non-null for the background call below.
        if (this.itemArr != null && itemArr.size() > 0) {
            init();
        }

        FunctionPublic.setBackground(this, vo.getStyle_bgType(), vo.getStyle_bgPic(), vo.getStyle_bgColor(), vo.getStyle_bgAlpha());
    }

    private LinearLayout pointLL;
    private RelativeLayout rel;
    private SelfGalleryItemVo vo;
    private static final int WHAT_CLICK_GALLERY = 2;
    /**
     * Created while the view is constructed, so its messages run on that thread; onDestroy sets it
     * to null.
     */
    private PublicHandler handler = new PublicHandler();
    private Gallery gallery;
    private Context context;
    private ArrayList<SelfGalleryItem2Vo> itemArr;
    /**
     * Volatile so the timer thread sees the stop request written by onDestroy.
     */
    private volatile boolean isStop = false;
    /**
     * Shared by the selection listener and the auto-play handler, so auto-play continues from
     * whatever item the user last moved to.
     */
    private int currentPos = 0;
    private FreePageVo pageVo;
    private TextView topTV;
    /**
     * Dot views in item order; changePoint relies on index i matching itemArr position i.
     */
    private ArrayList<ImageView> arrIVList = new ArrayList<ImageView>();

    @Override
    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /*====动态添加布局======*/
        rel = (RelativeLayout) inflater.inflate(R.layout.self_galleryitem4012, null);
        pointLL = (LinearLayout) rel.findViewById(R.id.self_galleryitem_point_ll);
        gallery = (TempGallery) rel.findViewById(R.id.self_galleryitem_gallery);
        topTV = (TextView) rel.findViewById(R.id.self_galleryitem_top_tv);
        topTV.getBackground().setAlpha(100);
        // A value of 0 shows the dots and hides the caption; any other value does the reverse.
        if (vo.getStyle_showText() == 0) {//0展示圆点，否则展示文字
            topTV.setVisibility(View.GONE);
            pointLL.setVisibility(View.VISIBLE);
            initPoint(0);
        } else {
            pointLL.setVisibility(View.GONE);
            topTV.setVisibility(View.VISIBLE);
        }
        LayoutParams paramrel = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(rel, paramrel);

        gallery.setSpacing(1);
        gallery.setFadingEdgeLength(0);

        if (gallery != null) {
            gallery.setAdapter(new SelfGalleryViewAdapter(context, itemArr));
            // Auto-play starts only when the flag is exactly the string "1".
            if ("1".equals(vo.getStyle_autoPlayFlag())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!isStop) {
                            try {
                                // The play duration is read as milliseconds on every loop; for
                                // example "3000" advances the carousel every three seconds.
                                Thread.sleep(FunctionPublic.str2int(vo
                                        .getStyle_playDuration()));
                                // Reads the field once so the null check and the send use the same
                                // reference, even if onDestroy clears it in between.
                                PublicHandler h = handler;
                                if (h != null) {
                                    h.sendEmptyMessage(WHAT_AUTO_PLAY);
                                }
                            } catch (InterruptedException e) {
                                // An interrupt only logs; the loop then rechecks isStop and keeps
                                // running unless the view was destroyed.
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                currentPos = position;
                // The caption text is updated even when the caption is hidden, so switching modes
                // would not need extra work.
                topTV.setText(itemArr.get(position).getData_text());
                if (vo.getStyle_showText() == 0) {
                    changePoint(currentPos);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The clicked position travels in arg1 so the handler can look up that item's
                // target page.
                Message msg = handler.obtainMessage();
                msg.arg1 = position;
                msg.what = WHAT_CLICK_GALLERY;
                handler.sendMessage(msg);
            }
        });
        // Starts on the first item, matching currentPos 0 and the red dot drawn by initPoint(0).
        gallery.setSelection(0);

    }

    /**
     * 初始化底部圆点
     */
    private void initPoint(int currentPos) {
        pointLL.removeAllViews();
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(PublicUtil.dip2px(4), PublicUtil.dip2px(4));
        tvParams.setMargins(3, 5, 3, 5);
        for (int i = 0; i < itemArr.size(); i++) {
            ImageView iv = new ImageView(context);
            if (i == currentPos)
                iv.setBackgroundResource(R.drawable.point_red);
            else
                iv.setBackgroundResource(R.drawable.point_gray);
            arrIVList.add(iv);
            pointLL.addView(iv, tvParams);
        }
    }

    /**
     * 改变底部点的选中状态
     */
    private void changePoint(int currentPos) {
        // Exactly one dot, the one at currentPos, turns red; every other dot is reset to gray.
        for (int i = 0; i < arrIVList.size(); i++) {
            if (i == currentPos)
                arrIVList.get(i).setBackgroundResource(R.drawable.point_red);
            else
                arrIVList.get(i).setBackgroundResource(R.drawable.point_gray);
            pointLL.invalidate();
        }
    }

    @SuppressLint("HandlerLeak")
    protected class PublicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_AUTO_PLAY:
                    // The index wraps after the last item; with three items the sequence is 0, 1,
                    // 2, 0.
                    if (currentPos < itemArr.size() - 1) {
                        currentPos = currentPos + 1;
                    } else {
                        currentPos = 0;
                    }
                    gallery.setSelection(currentPos);
                    break;
                case WHAT_CLICK_GALLERY:
                    // Navigates from this page's id to the clicked item's target page id, page
                    // type and module type.
                    HQCHApplication.mainActivity.pageGroup.goNextPage(pageVo.getSys_pageID(), itemArr.get(msg.arg1).getnPageId(), true, itemArr.get(msg.arg1).getnPageType(), itemArr.get(msg.arg1).getnPageModuleType());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The timer thread may still wake from its current sleep once; the nulled handler then
        // keeps it from posting.
        isStop = true;
        handler = null;
    }

    @Override
    public boolean isOnMethod() {
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
