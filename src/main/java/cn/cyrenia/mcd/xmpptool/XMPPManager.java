/*
 * Keeps one XMPP TCP connection in a static field, shared by every caller of the single manager
 * instance. getConnection builds and connects a fresh connection through initConnection whenever
 * none exists or the current one is not connected. A listener on each new connection reports state
 * changes as "xmpp_connecting" broadcasts carrying a numeric status. The static checks read that
 * same field to tell whether it is connected and whether a user is set on it.
 */
package cn.cyrenia.mcd.xmpptool;

import android.content.Intent;

import cn.cyrenia.ckj10737631.HQCHApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XMPPManager {
	private static XMPPTCPConnection connection;
	private static XMPPManager xmppConnectonManager;

	private XMPPManager() {

	}

	public static synchronized XMPPManager getInstance() {
		if (xmppConnectonManager == null) {
			xmppConnectonManager = new XMPPManager();
		}
		return xmppConnectonManager;
	}

	public static boolean isXmppConnecting() {
		boolean ret = false;
		XMPPTCPConnection conn = connection;
		if (null != connection && connection.isConnected()) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 判断是否登录成功
	 */
	public static boolean isXmppLogin() {
		boolean ret = false;
		// Login is judged only by the connection reporting a non-null user.
		if (null != connection) {
			String user = connection.getUser();
			if (null != user) {
				ret = true;
			}

		}

		return ret;
	}

	public XMPPTCPConnection initConnection() {
		try {

			XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
			builder.setHost(HQCHApplication.XMPP_SERVER);
			builder.setPort(HQCHApplication.XMPP_PORT);
			builder.setServiceName(HQCHApplication.XMPP_SERVER_NAME);
			builder.setResource(HQCHApplication.XMPP_DEVICETYPE);
			builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			builder.setSendPresence(false);
			builder.setDebuggerEnabled(true);

			// Each call replaces the static connection, so any earlier one is no longer reachable
			// through this class.
			connection = new XMPPTCPConnection(builder.build());
			connection.setUseStreamManagement(true);
			
			connection.addConnectionListener(new ConnectionListener() {
				
				@Override
				public void reconnectionSuccessful() {
					System.out.println("服务器重连成功connnection>>"+connection);
					sendConnectBroadCast(1);
				}
				
				@Override
				public void reconnectionFailed(Exception arg0) {
					System.out.println("服务器重连失败connnection>>"+connection);
					// After a failed reconnect the connection is closed before status 2 is
					// broadcast.
					connection.disconnect();//重连失败 加个关闭连接
					sendConnectBroadCast(2);
				}
				
				@Override
				public void reconnectingIn(int seconds) {
					System.out.println("服务器重连中connnection>>"+connection);
					sendConnectBroadCast(3);
				}
				
				@Override
				public void connectionClosedOnError(Exception exception) {
					System.out.println("服务器连接出错，关闭connnection>>"+connection);
					sendConnectBroadCast(4);
				}
				
				@Override
				public void connectionClosed() {
					// A normal close sends no broadcast, unlike a close on error.
					System.out.println("服务器连接关闭connnection>>"+connection);
				}
				
				@Override
				public void connected(XMPPConnection arg0) {
					System.out.println("服务器连接成功connnection>>"+connection);
					// A first connection and a successful reconnect both report status 1.
					sendConnectBroadCast(1);
				}
				
				@Override
				public void authenticated(XMPPConnection arg0, boolean arg1) {
					
				}
			});
			
			connection.connect();
		} catch (Exception e) {
			// Any failure while building or connecting broadcasts status 4, yet the field is still
			// returned, possibly as an unconnected or null connection.
			e.printStackTrace();
			System.out.println("服务器连接关闭2222connnection>>"+connection);
			sendConnectBroadCast(4);
		}
		return connection;
	}

	public XMPPTCPConnection getConnection() {
		// A null or disconnected connection triggers a full rebuild rather than a reconnect of the
		// old one.
		if (null == connection || !connection.isConnected()) {
			return this.initConnection();
		}
		return connection;
	}

	public void disonnection() {
		if (null != connection) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendConnectBroadCast(int status){
		// Nothing is broadcast while no application instance is available.
		if(HQCHApplication.getInstance() != null){
			Intent intent = new Intent();
			intent.setAction("xmpp_connecting");
			intent.putExtra("status", status);//1为连接成功 2为重连失败 3为重新连接 4为关闭连接
			HQCHApplication.getInstance().sendBroadcast(intent);
		}
	}

}
