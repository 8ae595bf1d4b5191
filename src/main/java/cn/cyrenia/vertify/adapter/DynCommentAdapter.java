/*
 * Binds a list of comment records to rows built from dyn_commentitem. Each row shows an avatar, a
 * name, a time, HTML content, a role badge and a praise count. getView reuses recycled rows
 * through the ListItemHolder kept in each row's tag, and rebinds each field on every call. Taps on
 * the praise area or the avatar are passed, with the row position, to the MyClickGood listener set
 * through setMyClickGood, if one is set.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynCommentReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 评论
 */
public class DynCommentAdapter extends TempBaseAdapter
{

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row; it is stored as
	 * that row's tag.
	 */
	static class ListItemHolder
	{
		RemoteImageView img_icon;
		LinearLayout ll_root;
		TextView mTextView1, mTextView2, mTextView3,tv_author;
		RelativeLayout rel_good;//点赞
		TextView tv_good;//赞的数量
	}

	/**
	 * The caller's list itself, not a copy; getCount and getView read it on each call, so changes
	 * the caller makes show up in rows bound afterwards.
	 */
	private ArrayList<DynCommentReturnVo> itemList;
	private LayoutInflater mInflater;
	private MyClickGood myClickGood;
	
	public DynCommentAdapter(Context context, ArrayList<DynCommentReturnVo> list)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = list;
	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return (Object) itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent)
	{
		ListItemHolder holder = null;
		// A null contentView means no recycled row is available, so one is inflated and its
		// children looked up once; otherwise the holder comes back from the tag.
		if (contentView == null)
		{
			holder = new ListItemHolder();
			contentView = mInflater.inflate(R.layout.dyn_commentitem, null);
			holder.ll_root = (LinearLayout) contentView.findViewById(R.id.dyn_commentitem_ll_root);
			holder.img_icon = (RemoteImageView) contentView.findViewById(R.id.dyn_commentitem_img);//头像
			holder.mTextView1 = (TextView) contentView.findViewById(R.id.dyn_commentitem_tv_title);//名称
			holder.mTextView2 = (TextView) contentView.findViewById(R.id.dyn_commentitem_tv_time);//时间
			holder.mTextView3 = (TextView) contentView.findViewById(R.id.dyn_commentitem_tv_content);//内容
			holder.tv_author = (TextView) contentView.findViewById(R.id.dyn_commentitem_tv_author);//显示
			holder.rel_good = (RelativeLayout) contentView.findViewById(R.id.dyn_commentitem_rel_goodnum);//点赞按钮
			holder.tv_good = (TextView) contentView.findViewById(R.id.dyn_commentitem_tv_goodnum);//点赞数量
			contentView.setTag(holder);
		} else
		{
			holder = (ListItemHolder) contentView.getTag();
		}

		DynCommentReturnVo vo = itemList.get(position);

		// A null record leaves the row showing whatever it last displayed.
		if (vo != null)
		{
			holder.img_icon.setDefaultImage(R.drawable.default_head);
			holder.img_icon.setImageUrl(vo.getPicUrl());
			holder.mTextView1.setText(PublicUtil.getShieldString(vo
					.getUserName()));
			holder.mTextView2.setText(vo.getCreateTime());
			// The content is parsed as HTML markup, so tags in it are rendered rather than shown
			// as text.
			holder.mTextView3.setText(Html.fromHtml(vo.getContent()));
			//显示
			if("1".equals(vo.getStrType())){
				//超级管理员
				holder.tv_author.setVisibility(View.VISIBLE);
				holder.tv_author.setBackgroundResource(R.drawable.ico_superadmin);
			}else if("2".equals(vo.getStrType())){
				//管理员
				holder.tv_author.setVisibility(View.VISIBLE);
				holder.tv_author.setBackgroundResource(R.drawable.ico_admin);
			}else{
				// Any strType other than "1" or "2", null included, hides the badge; every branch
				// sets visibility because a recycled row keeps its last state.
				holder.tv_author.setVisibility(View.GONE);
			}
			//点赞数量
			if(vo.getPraiseCount() < 1){
				// Zero or negative counts hide the number.
				holder.tv_good.setVisibility(View.GONE);
			} else {
				// Appending "" turns the int into a string; passing the int alone would call
				// setText(int), which takes a string resource id.
				holder.tv_good.setText(vo.getPraiseCount()+"");
				holder.tv_good.setVisibility(View.VISIBLE);
			}
			//点赞监听事件
			holder.rel_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so one set after binding still
					// gets clicks; position is the final parameter captured at bind time, and
					// handlers are replaced on each bind so a recycled row reports its current
					// position.
					if(myClickGood != null){
						myClickGood.onClickGood(position);
						
					}
				}
			});
			//点击头像
			holder.img_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(myClickGood != null){
						myClickGood.onclickHead(position);
					}
				}
			});
		}
		return contentView;
	}
	//接口
		public interface MyClickGood{
			//点击头像
			void onclickHead(int position);
			//点击点赞
			void onClickGood(int postion);
		}
		//暴露外面的对象监听
		public void setMyClickGood(MyClickGood myClickGood){
			// Passing null stops callbacks, since both click handlers check for null first.
			this.myClickGood = myClickGood;
		}

}
