/*
 * Static helpers over one shared XMPP connection taken from XMPPManager: login, roster reads and
 * edits, user search, subscription presences, a server-side privacy list used as a block list,
 * offline message retrieval, chat sending, and local broadcasts that hand chat messages to UI
 * components. Each method fetches the connection again through getConnection. The methods share
 * state only through that connection, the Black_List name and the application's current user jid.
 * Roster, privacy and offline calls act on whatever session login opened, and getOffLineMsg sends
 * the initial available presence itself.
 */
package cn.cyrenia.mcd.xmpptool;

import android.content.Context;
import android.content.Intent;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.xdata.Form;

public class XmppMethod {

	/**
	 * Name of the server-side privacy list that holds blocked jids. Add, delete and read all look
	 * it up by this exact name.
	 */
	public static String Black_List = "Black_List"; //黑名单字符串

	/**
	 * Wraps the manager lookup so callers get null instead of an exception. Most methods here pass
	 * the result on unchecked.
	 */
	public static XMPPConnection getConnection(){
		try {
			return XMPPManager.getInstance().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	
	/**
	 * 用户登录
	 * @param userJid 登录用户名
	 * @param passWd 登录密码
	 * @return 返回登录结果
	 */
	public static Integer login(String userJid,String passWd){
		// Result codes: 5 means logged in, 8 means the server rejected the credentials through
		// SASL, and 10 covers a disconnected socket or any other failure, including a failing
		// connection lookup.
		try {
			XMPPTCPConnection connection = XMPPManager.getInstance().getConnection();
			if(connection.isConnected()){
				connection.login(userJid, passWd);
				return 5;  //登录成功
			}else{
				return 10;
			}
		}catch(SASLErrorException e){
			return 8;   //登录不成功
		}
		catch (Exception e) {
			e.printStackTrace();
			return 10;
		}	
	}
	
	/**
	 * 得到好友花名册
	 * @return
	 */
	public static Roster getRoster(){
		Roster roster = Roster.getInstanceFor(getConnection());	
		// Manual mode leaves incoming subscription requests for the app to answer, for example
		// with sendSubscribe, instead of having the library accept or reject them.
		roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		return roster;
	}
	/**
	 * 获取所有好友信息
	 * @return 返回用户好友列表
	 */
	public static List<RosterEntry> getallEntries(Roster roster){
		// Copies the roster's entries into a new list, so callers can modify it without touching
		// the roster's own collection.
		List<RosterEntry> entries = new ArrayList<RosterEntry>();
		for (RosterEntry Rentry : roster.getEntries()){
			entries.add(Rentry);
		}
		return entries;
	}
	
	/**
	 * 根据用户名查询用户
	 * @param userName
	 * @return
	 */
	@SuppressWarnings("deprecation")
		public static  ArrayList<RoasterInfoVo> searchUsers(String userName){
			 ArrayList<RoasterInfoVo> roasterList = new  ArrayList<RoasterInfoVo>();
			XMPPConnection connection = getConnection();
			UserSearchManager usm = new UserSearchManager(connection);
		try {
			// The search service address is "search." plus the server's service name. The same
			// address is used for the results query below.
			Form searchForm = usm.getSearchForm("search" + "." + connection.getServiceName());
			 	Form answerForm = searchForm.createAnswerForm();
		        // Ticking the Username field makes the server match the search text against user
		        // names.
		        answerForm.setAnswer("Username", true);
		        answerForm.setAnswer("search", userName);
		        ReportedData data = usm.getSearchResults(answerForm, "search" + "." + connection.getServiceName());
		        List rows = data.getRows();
		        if (rows!=null) {
		        	for (int i = 0; i < rows.size(); i++) {
		        		ReportedData.Row userRow = (ReportedData.Row) rows.get(i);
		        		RoasterInfoVo vo = new RoasterInfoVo();
		        		// Each row is expected to carry at least one Name and one jid value. Only
		        		// the first value of each is kept.
		        		String name = userRow.getValues("Name").get(0).toString(); //显示名称
		        		String userJid = userRow.getValues("jid").get(0).toString(); //用户jid
		        		vo.setRoasterName(name);
		        		vo.setRoasterJid(userJid);
		        		roasterList.add(vo);
					}
				}
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		    
			return roasterList;
		}
	
	/**
	 * 根据userjid添加用户
	 * @param userName 用户名
	 * @param nickName 用户呢称
	 * @throws Exception
	 */
	public static void addFriend(String userName,String nickName) throws Exception{
			Roster roster = Roster.getInstanceFor(getConnection());
			String user = userName;
			// Appends a fixed server suffix when the name does not already contain it. A name that
			// already contains it is used unchanged.
			if(user.indexOf("www.appmaker.example")==-1){
				user += "www.appmaker.example";
			}else{
				user = userName;
			}
			
		// The listener has no-op callbacks and is registered only for the duration of createEntry.
		RosterListener rosterListener = new RosterListener() {
			@Override
			public void entriesUpdated(Collection<String> addresses) {
			}
			@Override
			public void entriesDeleted(Collection<String> addresses) {
			}
			@Override
			public void entriesAdded(Collection<String> addresses) {
			}
			@Override
			public void presenceChanged(Presence presence) {
			}
		};
		roster.addRosterListener(rosterListener);
		try {
			// A null group array adds the contact without assigning it to any roster group.
			roster.createEntry(user, nickName, null);
		} finally {
			// Removing the listener in finally keeps repeated calls from piling listeners onto the
			// shared roster, even when createEntry throws.
			roster.removeRosterListener(rosterListener);
		}
	}
	
	/**
	 * 好友申请确认或拒绝的
	 * @param type
	 * @param to
	 * @throws NotConnectedException 
	 */
	public static void sendSubscribe(Presence.Type type,String to,String validate,String friendName,String headUrl) throws SmackException.NotConnectedException{
		Presence presence = new Presence(type);
		presence.setTo(to);
		//包装validate friendName headUrl到extension
		DefaultExtensionElement defaultExtensionElement = new DefaultExtensionElement("rootMsg", "cyrenia:msg");	
		defaultExtensionElement.setValue("validate", validate);
		defaultExtensionElement.setValue("friendName", friendName);
		defaultExtensionElement.setValue("headUrl", headUrl);
		presence.addExtension(defaultExtensionElement);
		getConnection().sendStanza(presence);
	}
	
	/**
	 * 将用户放入黑名单列表
	 * @param jid
	 * @return
	 */
	public static boolean addToPrivacyList(String jid){
		try {
			PrivacyListManager privacyListManager = PrivacyListManager.getInstanceFor(getConnection());
			// Returns false when no manager is available or any step throws. Otherwise it returns
			// true.
			if(privacyListManager==null){
				return false;
			}
			
			// Whether the list is stored on the server decides the path: a missing list is created
			// fresh, otherwise the stored list is edited.
			if(!hasBlackList(privacyListManager)){
					List<PrivacyItem> privacyItems = new ArrayList<PrivacyItem>();
					// The false flag makes this a deny rule, and order 1 is the first order on a
					// fresh list.
					privacyItems.add(new PrivacyItem(PrivacyItem.Type.jid,jid,false, 1));
					privacyListManager.updatePrivacyList(XmppMethod.Black_List, privacyItems);
					// The list is also made active, because a stored list has no effect on
					// delivery until it is active.
					privacyListManager.setActiveListName(Black_List);
					return true;
			}else{
				PrivacyList privacyList = privacyListManager.getPrivacyList(Black_List);
				// If the list vanished between the existence check and this read, nothing is
				// changed and true is still returned.
				if(privacyList!=null){//已有该privacylist;
					List<PrivacyItem> currentPrivacyItems = privacyList.getItems();
					//将原先存在的屏蔽列表项删除掉
					for (PrivacyItem privacyItem : currentPrivacyItems) {
						// Matching ignores case, so an entry for the same jid in different case is
						// replaced rather than duplicated.
						if(jid.equalsIgnoreCase(privacyItem.getValue())){
							currentPrivacyItems.remove(privacyItem);
							// The loop stops right after the removal, so iteration never continues
							// over the modified list.
							break;
						}
					}
					// The order is one above the highest remaining order, so it never repeats an
					// existing one.
					long maxOrder = 0;
					for (PrivacyItem privacyItem : currentPrivacyItems) {
						// Example: with orders 1, 2 and 5 left, maxOrder is 5 and the new item
						// gets 6. An empty list gives order 1.
						maxOrder = Math.max(maxOrder, privacyItem.getOrder());
					}
					currentPrivacyItems.add(new PrivacyItem(PrivacyItem.Type.jid, jid, false, maxOrder+1));
					
					// The whole edited item list is sent back and replaces the stored list.
					privacyListManager.updatePrivacyList(XmppMethod.Black_List, currentPrivacyItems);
					privacyListManager.setActiveListName(Black_List);
					return true;
				}else{//未失败
						return true;
				}
		
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Checks the names of every list stored on the server. Errors propagate to addToPrivacyList's
	 * catch block.
	 */
	private static boolean hasBlackList(PrivacyListManager privacyListManager) throws Exception{
		for (PrivacyList privacyList : privacyListManager.getPrivacyLists()) {
			if(Black_List.equals(privacyList.getName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 把jid从黑名单中删除
	 * @param jid
	 * @return
	 */
	public static boolean deleteFromPrivacyList(String jid) throws Exception{
			// Unlike addToPrivacyList, exceptions here reach the caller, and the active list name
			// is left as it is.
			PrivacyListManager privacyListManager = PrivacyListManager.getInstanceFor(getConnection());
			if(privacyListManager==null){
				return false;
			}
			
			PrivacyList privacyList = privacyListManager.getPrivacyList(Black_List);
			if(privacyList!=null){
				List<PrivacyItem> currentPrivacyItems = privacyList.getItems();
				//将原先存在的屏蔽列表项删除掉
				for (PrivacyItem privacyItem : currentPrivacyItems) {
					if(jid.equalsIgnoreCase(privacyItem.getValue())){
						currentPrivacyItems.remove(privacyItem);
						break;
					}
				}
				
				// The list is rewritten even when no item matched, so removing an absent jid
				// simply stores the same items again.
				privacyListManager.updatePrivacyList(XmppMethod.Black_List, currentPrivacyItems);
				return true;
			}else{//未失败
					return true;
			}
	}
	
	/**
	 * 得到黑名单列表
	 * @return
	 */
	public static ArrayList<RoasterInfoVo> getPrivacyList(){
		// Errors are swallowed below, so the caller may get an empty list or a partially filled
		// one.
		ArrayList<RoasterInfoVo> list = new ArrayList<RoasterInfoVo>();
		try {
			PrivacyListManager privacyListManager = PrivacyListManager.getInstanceFor(getConnection());
			if(privacyListManager==null){
				return list;
			}
			PrivacyList privacyList = privacyListManager.getPrivacyList(Black_List);
			if(privacyList==null){
				return list;
			}
			
			for (PrivacyItem privacyItem : privacyList.getItems()) {
				RoasterInfoVo roasterInfoVo = new RoasterInfoVo();
				// Privacy items store only the jid, so it fills both the name and the jid of each
				// entry.
				roasterInfoVo.setRoasterName(privacyItem.getValue());
				roasterInfoVo.setRoasterJid(privacyItem.getValue());
				list.add(roasterInfoVo);
			}
		 
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * 根据用户jid修改呢称
	 * @param userName
	 * @param nickName
	 * @throws Exception
	 */
	public static void setFriendNikeName(String userName,String nickName) throws Exception{
		Roster roster = Roster.getInstanceFor(getConnection());
		
		// getEntry gives null for a jid that is not in the roster.
		RosterEntry entry = roster.getEntry(userName);
		// Setting the name on the entry changes the contact's nickname in the roster.
		entry.setName(nickName);
	}	
	/**
	 * 根据userJid来获取rosterentry
	 * @param userJid
	 * @return
	 * @throws Exception 
	 */
	public static RoasterInfoVo getByUserJid(String userJid) throws Exception{
		Roster roster = Roster.getInstanceFor(getConnection());
		RosterEntry roasterEntry = roster.getEntry(userJid);
		// Returns null for a jid that is not in the roster.
		if(roasterEntry == null) return null;
		RoasterInfoVo roasterInfoVo = new RoasterInfoVo();
		//如果未备注
		if(roasterEntry.getName()==null){
			// Without a nickname, the display name is derived from the jid through
			// StringUtil.getUserNameByJid.
			roasterInfoVo.setRoasterName(StringUtil.getUserNameByJid(roasterEntry.getUser()));
		}else{
			roasterInfoVo.setRoasterName(roasterEntry.getName());
		}
		roasterInfoVo.setRoasterJid(roasterEntry.getUser());
		// The status text comes from the roster's current presence for that user, and may be null
		// when no status was set.
		roasterInfoVo.setStatus(roster.getPresence(roasterEntry.getUser()).getStatus());		
		return roasterInfoVo;
	}
	
	/**
	 * 根据usejid去删除某个好友
	 * @param userJid
	 * @throws Exception 
	 */
	public static void  deleteUser(String userJid) throws Exception{
		Roster roster = Roster.getInstanceFor(getConnection());
		roster.removeEntry(roster.getEntry(userJid));
	}
	/**
	 * 更改用户在线状态
	 * @param connection
	 * @param state
	 */
	public static void changeStateMessage(XMPPConnection connection,String state){
		// Sends an available presence carrying the given status text. A disconnected socket is
		// only logged.
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus(state);
		try {
			connection.sendPacket(presence);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 手动获取离线消息
	 * @return	离线消息集合
	 * @throws Exception
	 */
	public static List<Message> getOffLineMsg()throws Exception{
		List<Message> offlinemsg = new  ArrayList<Message>();
		// The manager works on the current connection, which should already be logged in.
		OfflineMessageManager offlineMessageManager = new OfflineMessageManager(getConnection());
		boolean fetched = false;
		try {
			List<Message> msg = offlineMessageManager.getMessages();
			for(int i=0;i<msg.size();i++){
				offlinemsg.add(msg.get(i));
			}
			fetched = true;
		} catch (Exception e) {
			e.printStackTrace();	
			// The fetch error is rethrown to the caller, and the finally block below still runs.
			throw e;
		}
		finally{
			// Initial presence is sent only after fetching, so the server holds offline messages
			// for this retrieval instead of pushing them. Deletion runs only when the fetch
			// succeeded.
			try {
				Presence presence = new Presence(Presence.Type.available);
				getConnection().sendPacket(presence);
				if(fetched){
					offlineMessageManager.deleteMessages();
				}
			} catch (XMPPException e) {
				// Only an XMPPException is caught here. Other failures from sending the presence
				// or deleting escape to the caller.
				e.printStackTrace();
			}
		}
		return offlinemsg;
	}
	/**
	 * 发送聊天信息
	 * @throws Exception
	 */
	public static void sendTalkMsg(String to,Message message) throws Exception{
		ChatManager chatManager = ChatManager.getInstanceFor(getConnection());
		// A new chat with no message listener is created on every call, used only to send this one
		// message.
		Chat chat = chatManager.createChat(to, null);
		chat.sendMessage(message);
	}
	
	/**
	 * 根据广播和action发送信息
	 * @param context
	 * @param action
	 * @param msgVo
	 */
	public static void sendMsgBoradCast(Context context,String action,XChartMsgVo msgVo){
		Intent intent = new Intent();
		intent.setAction(action);
		// Limiting the intent to this app's package keeps the broadcast from reaching receivers in
		// other apps.
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", msgVo);
		context.sendBroadcast(intent);
	}
	/**
	 * Uses the sender's jid as the action, so only receivers registered for that jid get the
	 * message.
	 */
	public static void sendMsgBoradCast(Context context,XChartMsgVo msgVo,String fromUserJid){
		Intent intent = new Intent();
		intent.setAction(fromUserJid);
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", msgVo);
		context.sendBroadcast(intent);
	}
	/**
	 * 获取对应一对一聊天的广播
	 * @return
	 */
	public static String getBroadAction(String userJid){
		// Joins the peer jid and the current user's jid into one action string, for example "a@x"
		// and "b@x" give "a@xb@x". This keeps each one-to-one conversation on its own action.
		return userJid+HQCHApplication.currentUserJid;
	}
	/**
	 * 获取带特殊扩展的message
	 * mtype 消息的类型
	 * content 消息体内容
	 */
	public static Message getMsg(int mtype,String content){
		Message msg = new Message();
		msg.setBody(content);
		//类型为2时不添加扩展
		if(mtype == 2)
			msg.addExtension(null);
		else
			msg.addExtension(XmppMyDefaultMsg.getMyDefaultMsg(Integer.toString(mtype), System.currentTimeMillis()+"", "YOUR_APP_ID", 3, null, null));
		return msg;
	}
	
}
