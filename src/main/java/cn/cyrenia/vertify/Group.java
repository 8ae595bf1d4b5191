/*
 * Drives page navigation inside a PageGroup host. goNextPage dispatches by type to a native page,
 * home, back, or a JSON-described page shown through FreeAct, and startPageActivity swaps the
 * hosted page's decor view into the group layout. Back and home navigation take entries from the
 * host's activityHistoryList, destroy the pages they drop and restart the chosen page, or show an
 * exit dialog when the history is empty. The first goNextPage call that runs to its end compares
 * the app's signature hash with a key from the host, and finishes the host if they differ.
 */
package cn.cyrenia.vertify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.activity.FreeAct;

public class Group implements IGroup{
	PageGroup pageGroup;
	/**
	 * Stays 0 until the signature check first runs, so the check happens at most once per Group.
	 */
	int signatureCheckCount =0;	
	
	public Group(PageGroup activity) {
		pageGroup = activity;
	}

	/**
	 * 跳转方法:兼容h5页面和java编写页面
	 * @param fromPageId
	 * @param pageId
	 * @param showAD
	 * @param type 1:java页面 2:主页 3:返回
	 * @param requestParam
	 * @param requestParam2
	 */
	@Override
	public void goNextPage(String fromPageId, String pageId,boolean showAD, String type, String requestParam, String requestParam2) {
		if("1".equals(type)){ //jAVA编写的页面
			pageGroup.goFunction(pageId,requestParam,requestParam2);
			
		}else if("2".equals(type)) { //跳到主页
			pageBackHome();

		}else if("3".equals(type)) { //返回
			pageBack();
		}else{ //H5编写页面
			pageGroup.showAD();
			// Returning here also skips the signature check below, which then runs on a later
			// call.
			if("".equals(pageId)||pageId == null){//没有传pageID，则直接不处理了
				return ;
			}
			
			// The page is described by an asset-style file name, for example pageId "12" gives
			// "page_12.json".
			String path = "page_"+pageId+".json";
			String id= String.valueOf(pageId);
		      
		
			Intent intent = new Intent(HQCHApplication.mainActivity,FreeAct.class);
			intent.putExtra("pageJson", path);
			intent.putExtra("requestParam", requestParam2); 
			//点击了地理位置时，ID加上系统时间
			if("request_from_location".equals(requestParam2)){
				// The timestamp makes every location request a new id, so it never matches the
				// current page and always opens a fresh page.
				id = id + System.currentTimeMillis();
			}
			
			
			String currentId = pageGroup.pageActivityManager.getCurrentId();
			if(currentId==null){
				pageGroup.startPageActivity(id,intent);
			}else{
				//当前要跳转的页面若与当前页面相同,则不进行任何操作
				if(pageGroup.pageActivityManager.getCurrentId().equals(id)){
					return;
				}else{
					if(showAD){
						// History is recorded only when showAD is true, so pages opened with false
						// cannot be reached again with back.
						pageGroup.saveActivityHistory(id, fromPageId, intent);
					}	
					pageGroup.startPageActivity(id,intent);
				}
			}
			
		} 
		
		//key验证
		if(signatureCheckCount==0){
			// The host's key is compared with getSig's result for the host package, a hash of the
			// first signing certificate as a decimal string.
			String key = pageGroup.getCC();
			signatureCheckCount++;

			String sig = getSig(pageGroup,pageGroup.getPKG()); //签名信息
			if (!key.equals(sig)) { // 如果key不相等就退出
				Toast.makeText(pageGroup, "对不起,您的客户端非官方出品,请到www.appmaker.example安装官方正版", Toast.LENGTH_LONG).show();
				pageGroup.finish();
				return;
			}
			
		}
	}

	@Override
	public void startPageActivity(String id, Intent intent) {
		// Clearing the layout first keeps only one hosted page visible. If starting the page then
		// fails, the layout stays empty.
		pageGroup.pageGroupLayout.removeAllViews(); //先全部移除，再添加最新的进来
		
		View view;
		try {
			view = pageGroup.pageActivityManager.startActivity(id, intent).getDecorView();
		} catch (Exception e) {
			e.printStackTrace();
			
			return;		
		}
		pageGroup.pageGroupLayout.addView(view, pageGroup.includeViewLayoutParams);
		// The resume dispatch comes after the view is attached, so the page is resumed only once
		// it is on screen.
		pageGroup.pageActivityManager.dispatchResume();
	}
	
	/**
	 * 返回首页
	 */
	@Override
	public void pageBackHome() {
		if (pageGroup.activityHistoryList.size() > 0) {
			// Index 0 is the root page and is kept. Every later history entry is destroyed by its
			// id.
			for (int index = 1; index < pageGroup.activityHistoryList.size(); index++) {
				PublicUtil.destroyAct(pageGroup.activityHistoryList.get(index).getId(), pageGroup.pageActivityManager);
			}

			// The stored flag of the target entry decides whether the ad is hidden or shown before
			// that page is restored.
			if (pageGroup.activityHistoryList.get(0).isShowAd()) {
				pageGroup.hiddenAD();
			} else {
				pageGroup.showAD();
			}

			String id = pageGroup.activityHistoryList.get(0).getId();
			Intent intent = pageGroup.activityHistoryList.get(0).getIntent();

			// The history is emptied before restarting the root, so a further back or home call
			// shows the exit dialog.
			pageGroup.activityHistoryList.clear();
			startPageActivity(id, intent);
		} else if (pageGroup.activityHistoryList.size() == 0) {
			pageGroup.showExitDialog();
		}
	}
	
	/**
	 * 适用于返回上一页功能
	 */
	@Override
	public void pageBack() {
		if (pageGroup.activityHistoryList.size() > 0) {
			// Destroys the page on screen, then restores the most recent history entry and removes
			// it from the history.
			PublicUtil.destroyAct(pageGroup.pageActivityManager.getCurrentId(), pageGroup.pageActivityManager);

			final int index = pageGroup.activityHistoryList.size() - 1;

			if (pageGroup.activityHistoryList.get(index).isShowAd()) {
				pageGroup.hiddenAD();
			} else {
				pageGroup.showAD();
			}

			String id = pageGroup.activityHistoryList.get(index).getId();
			Intent intent = pageGroup.activityHistoryList.get(index).getIntent();

			pageGroup.activityHistoryList.remove(index);
			startPageActivity(id, intent);
		} else if (pageGroup.activityHistoryList.size() == 0) {
			pageGroup.showExitDialog();
		}
	}
	
	@Override
	public String getSig(Context context,String pkgName)
	{
		int cc =0;
		Signature[] signatures;
		PackageManager pm = context.getPackageManager();
		
		try
		{
			PackageInfo packageInfo =  pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			
			signatures = packageInfo.signatures;
			// Only the first signature is used. Any failure leaves cc at 0, so the method returns
			// "0".
			cc = signatures[0].hashCode();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
		}
		
		return cc + "";
	}		

}
