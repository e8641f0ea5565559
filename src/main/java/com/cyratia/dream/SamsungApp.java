package com.cyratia.dream;

import android.content.Context;
import android.net.Uri;

import com.cyratia.share.system.MyThread;
import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Channel;
import com.samsung.multiscreen.Client;
import com.samsung.multiscreen.Device;
import com.samsung.multiscreen.Error;
import com.samsung.multiscreen.Message;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Service;
import com.samsung.multiscreen.util.NetUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

// ---------------------------------------------------------------------------
// Connector
// Samsung smart TV
// ---------------------------------------------------------------------------
public class SamsungApp 
{
	Context context;
	Service service = null;
	Application msApplication = null;
	ChannelListener channelListener = null;
	Result<Client> connectCallback = null;
	
	// channel of Smart TV application: appID + appChannel defines address for Samsung messages
	final static String APP_ID = "YOUR_APP_ID";		// Samsung app. ID for control-TV
	final static String APP_CHANNEL = "com.cyratia.samsung1";	// Samsung app. channel 
	String appID = null;
	String appChannel = null;
	
	// Smart TV service parameters
	final static String SERVICE_PORT = "8001"; // Samsung service port
	// MAC adrdress must be specified to wake a TV from sleep mode
	final static String SERVICE_MAC = "00:00:5E:00:53:01"; // MAC of the TV
	String serviceMAC = null;
	Uri serviceURI = null;
	
	boolean connecting = false;
	String connectCmd = null;
	String connectText = null;
	
	public SamsungApp(Context context, String host, String serviceMAC) {
		init(context, host, serviceMAC);
	}
	
	private void init(Context context, String host, String serviceMAC) {
		this.context = context;
		appID = APP_ID;
		appChannel = APP_CHANNEL;
		this.serviceMAC = serviceMAC;
		String serviceURIStr = "http://" + host + ":" + SERVICE_PORT + "/api/v2/";
		try {
			serviceURI = Uri.parse(serviceURIStr);
		} catch (Exception e) {}
		
		channelListener = new ChannelListener();
		
		connectCallback = new Result<Client>() {
			public void onSuccess(Client client) {
				connectResultHandler(client.toString(), null);
			}

			public void onError(Error error) {
				// A failed channel connect drops the service along with reporting the error.
				service = null;
				connecting = false;
				connectResultHandler(null, error.toString());
			}
		};
	}
	
	// ---------------------------------------------------------------------------
	public void connect() 
	// open connection for messages
	// ---------------------------------------------------------------------------
	{
		if (isConnected()) return;
		// The flag stops a second getByURI lookup from starting while one is still pending. It is
		// cleared when the lookup or the channel connect fails, or the channel connects, so connect
		// can be retried.
		if (connecting) return;
		connecting = true;
		// get service:
		Service.getByURI(serviceURI, 2000, new Result<Service>() 
		{
			@Override
			public void onSuccess(final Service s) 
			{
				service = s; // keep service in field
				MyThread thread = new MyThread() {
					@Override
					public void run() {
						connectAndLaunch();
					}
			    };
			    thread.start();
				
				// get Smart TV name: 
				s.getDeviceInfo(new Result<Device>() {
			    	@Override
			        public void onSuccess(Device device) {
			    		// Strips the "[TV] " prefix the TV puts on its name, so "[TV] Living Room"
			    		// is reported as "Living Room".
			    		String serviceName = device.getName().replace("[TV] ", "");
			    		serviceHandler(serviceName, "ok");
			        }
					@Override
					public void onError(Error error) {
					}
			    });
			}

			@Override
			public void onError(Error error) {
				serviceHandler(null, error.toString());
				connecting = false;
			}
		});
	}
	
	// ---------------------------------------------------------------------------
	private void connectAndLaunch()
	// create Smart TV application an launch connection
	// this method should be called from thread because it runs service methods
	// ---------------------------------------------------------------------------
	{
		// create Smart TV application:
		msApplication = service.createApplication(appID, appChannel);
		msApplication.setConnectionTimeout(0);
		msApplication.setOnConnectListener(channelListener);
		msApplication.setOnDisconnectListener(channelListener);
		msApplication.setOnClientConnectListener(channelListener);
		msApplication.setOnClientDisconnectListener(channelListener);
		msApplication.setOnReadyListener(channelListener);
		msApplication.setOnErrorListener(channelListener);
		msApplication.addOnMessageListener("channel", new Channel.OnMessageListener() {
			public void onMessage(Message message) {		 
				messageHandler("channel", message.getData().toString());
			}
		});
		msApplication.addOnMessageListener("video", new Channel.OnMessageListener() {
			public void onMessage(Message message) {		 
				messageHandler("video", message.getData().toString());
			}
		});
		msApplication.addOnMessageListener("event", new Channel.OnMessageListener() {
			public void onMessage(Message message) {		 
				messageHandler("event", message.getData().toString());
			}
		});
		final Map<String, String> req = new HashMap<String, String>();
		InetAddress localAddr = NetUtil.getDeviceIpAddress(context);
		// The TV is sent the local host name, or "unknown host" when no device address is found.
		if (localAddr != null)
			req.put("name", localAddr.getHostName());
		else			
			req.put("name", "unknown host");
		req.put("client", "1.23");
		// connect:
		if (msApplication.isConnected()) show_toast("already connected");
		else msApplication.connect(req, connectCallback);
		// now the task continues by ChannelListener
	}

	// ---------------------------------------------------------------------------
	public boolean isConnected() 
	// ---------------------------------------------------------------------------
	{
		// Returns false before the first launch and after disconnect.
		if (msApplication == null) return false;
		return msApplication.isConnected();
	}
	
	// ---------------------------------------------------------------------------
	public void exit() 
	// specific: packet wiht "Exit" text should be sent to display notification, then "exit" command for exit from Smart TV app.
	// send messages with wait
	// ---------------------------------------------------------------------------
	{
		if (!isConnected()) return;
		// this thread is necessary for waiting:
		MyThread thread = new MyThread() {
			@Override
			public void run() {
				sendCommand("text", "Exit");
				// Keeps the "Exit" text on screen for 2500 ms before the exit command. The wait
				// runs on its own thread so the caller does not block.
				sleep(2500);
				sendCommand("exit", ""); // display "Exit" text first
			}
	    };
	    thread.start();
	}	
	
	// ---------------------------------------------------------------------------
	public void disconnect() 
	// ---------------------------------------------------------------------------
	{
		if (!isConnected()) return;
		// "unconnect" is sent while the channel is still open, before the listeners are removed.
		sendCommand("unconnect", "");
		msApplication.removeAllListeners();
		// The connect callback is reused here, so the disconnect result also arrives in
		// connectResultHandler.
		msApplication.disconnect(false, connectCallback);
		// Once this is null, isConnected returns false and the next connect creates a new
		// application.
		msApplication = null;
	}
	
	// ---------------------------------------------------------------------------
	public void wakeUp() 
	// wake on lan, then restart service
	// ---------------------------------------------------------------------------
	{
		// this thread is necessary pause for TV wakeup :
		connectCmd = null;
		// The pending command is cleared before waking, so nothing stale is published after the
		// reconnect.
		connectText = null;
		MyThread thread = new MyThread() {
			@Override
			public void run() {
				// wake TV:
				Service.WakeOnWirelessLan(serviceMAC);
				// Waits 4000 ms for the TV to wake before connecting. The lookup in connect gives
				// up after 2000 ms.
				sleep(4000);
				// connect again:
				connect();
			}
	    };
	    thread.start();
	}
	
	// ---------------------------------------------------------------------------
	public void sendCommand(String message, String data) 
	// ---------------------------------------------------------------------------
	{
		if (isConnected()) {
			msApplication.publish(message, data);
		}
		else {
			// Only the most recent command is kept, so a newer call overwrites one still waiting.
			// onReady publishes it once the channel is ready.
			connectCmd = message; // if failed: remember last command
			connectText = data;
			connect();
		}
	}	

	// ---------------------------------------------------------------------------
	// channel events:
	// ---------------------------------------------------------------------------
	
	class ChannelListener implements Channel.OnConnectListener, Channel.OnDisconnectListener,
		Channel.OnClientConnectListener, Channel.OnClientDisconnectListener, 
		Channel.OnErrorListener, Channel.OnReadyListener 
	{
		@Override
		public void onConnect(Client client) {
			connecting = false;
			connectChannelHandler(client.toString(), "connect");
		}
		
		@Override
		public void onDisconnect(Client client) {
			String host = null;
			if (client != null) host = client.toString();
			connectChannelHandler(host, "disconnect");
			service = null;
		}

		@Override
		public void onClientConnect(Client client) {
			String host = null;
			if (client != null) host = client.toString();
			connectChannelHandler(host, "client_connect");
		}

		@Override
		public void onClientDisconnect(Client client) {
			String host = null;
			if (client != null) host = client.toString();
			connectChannelHandler(host, "client_diconnect");
			// The service is dropped when the host leaves or the client is unknown. Other clients
			// leaving keep it.
			if (client == null || client.isHost()) {
				service = null;
			}
		}

		@Override
		public void onReady() {
			// The pending command is published once and then cleared, so a later ready event does
			// not send it again.
			if (connectCmd != null) {
				msApplication.publish(connectCmd, connectText);
				connectChannelHandler(null, "ready: cmd = " + connectCmd + " " + connectText);
				connectCmd = null;
				connectText = null;
			}
			else connectChannelHandler(null, "ready");
		}

		@Override
		public void onError(Error error) {
			show_toast("onError: err = " + error.toString());
			connectChannelHandler(null, error.toString());
			// After a channel error the pending command is dropped and not replayed on the next
			// ready.
			connectCmd = null;
			connectText = null;
		}

	}
	
	/**
	 * These hooks do nothing in this class, so every result, event, message and toast is dropped
	 * unless a subclass overrides them.
	 */
	public void connectResultHandler(String client, String status) {}
	public void connectChannelHandler(String client, String event) {}
	public void serviceHandler(String serviceName, String status) {}
	public void messageHandler(String msg, String data) {}
	public void show_toast(String text) {}
}
