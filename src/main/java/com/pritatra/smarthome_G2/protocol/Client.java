package com.pritatra.smarthome_G2.protocol;

/**
 *
 * TCP Message Client, the client can be used in Android Activity
 * 
 * The client keeps a sender and a receiver, driven by a connect thread.
 * Messages passed to send() are queued and the sender is woken up to send them.
 *
 */
public class Client {
	
	private static final String TAG = "TcpClient";
	protected HostInfo senderHost;					// The host information of sender socket 
	protected int senderType;						// The type information of sender socket
	protected HostInfo receiverHost;				// The host info of receiver socket
	protected int receiverType;						// The type information of receiver socket
	protected boolean isShareSocket;				// Determine the sender and receiver use the same socket
	protected boolean isOnline;						// Determine the application layer connected status
	protected boolean isOutNet;
	protected SafeMessageQueue sendQueue;			// The queue storing the sender to be sent
	protected ConnectThread connectThread;			// Connect thread instance
	protected SenderThread senderThread;			// The sender instance
	protected WrappedSocket senderSocket = null; 	// Wrapped Sender TCP socket
	protected ReceiverThread receiverThread;		// Receiver instance
	protected WrappedSocket receiverSocket = null;	// Wrapped Receiver TCP socket
	protected OnEventListener onEventListener;		// Call back listener when connect event trigger
	
	protected String hostMac;
	protected String phoneSerialNo;
    /**
     * Default constructor
     * 
     * @param type			The type of host
     * @param host			IP address and port number of host
     *
     */
    public Client(int type, HostInfo host) {
    	// Single-host form: sender and receiver share one host and type, so one socket serves
    	// both.
    	senderType = type;
    	senderHost = host;
    	receiverType = type;
    	receiverHost = host;
    	isShareSocket = true;
        sendQueue = new SafeMessageQueue();
        // Caps pending messages at 150; once full, append may refuse and send() returns false.
        sendQueue.setMaxSize(150);
    }
    
    /**
     * Some constructor
     * 
     * @param senderType	    Sender host type
     * @param senderHost	    Sender host info
     * @param receiverType      Receiver host type
     * @param receiverHost	    Receiver host info
     *
     */
    public Client(int senderType, HostInfo senderHost, int receiverType, HostInfo receiverHost) {
    	this.senderType = senderType;
    	this.senderHost = senderHost;
    	this.receiverType = receiverType;
    	this.receiverHost = receiverHost;
    	// Separate hosts mean separate sender and receiver sockets, as used for the outer network.
    	isShareSocket = false;
        sendQueue = new SafeMessageQueue();
        sendQueue.setMaxSize(150);
    }

    public String getHostMac() {
        return hostMac;
    }

    public void setHostMac(String hostMac) {
        this.hostMac = hostMac;
    }

	public String getPhoneSerialNo() {
		return phoneSerialNo;
	}

	public void setPhoneSerialNo(String phoneSerialNo) {
		this.phoneSerialNo = phoneSerialNo;
	}

	/**
     * Modify the sender host
     * 
     * @param senderHost     Sender host info
     */
    public void setSenderHost(HostInfo senderHost) {
    	this.senderHost = senderHost;
    }
    
    /**
     * Setup the receiver host
     * 
     * @param receiverHost	receiver host info
     */
    public void setReceiverHost(HostInfo receiverHost) {
    	this.receiverHost = receiverHost;
    }
    
    /**
     * Set event listener
     * 
     * @param listener       Current event listener
     */
    public void setOnEventListener(OnEventListener listener) {
    	onEventListener = listener;
    }
    
    /**
     * Client startup
     * 
     * @return boolean
     */
    public synchronized boolean startup() {
    	// Idempotent: a second startup while a connect thread exists does nothing and still
    	// returns true.
    	if(connectThread==null) {
    		connectThread = new ConnectThread(this);
    		connectThread.startup();
    	}
    	return true;
    }

	/**
	 * No-op before startup or after shutdown, since connectThread is null then.
	 */
	public void networkChange() {
		if(connectThread != null) {
			connectThread.replay();
		}
	}
    
    /**
     * Client shutdown
     * 
     * @return boolean
     */
    public synchronized boolean shutdown() {
    	// Destroy connect thread
		if(connectThread!=null) {
			connectThread.shutdown();
			// Busy-waits in 30 ms steps until the thread reports stopped, so shutdown blocks the
			// caller until then.
			while(connectThread.stopped==false) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	    	connectThread = null;
		}
		// Destroy sendQueue
        if (sendQueue != null) { 
            // Every still-queued message is reported as a send failure before the queue is closed.
            while (sendQueue != null && sendQueue.first() != null) { 
                Message m = sendQueue.first(); 
                if (onEventListener != null) 
                	onEventListener.onSendFail(this, m); 
                sendQueue.removeFirst(); 
            } 
            sendQueue.close(); 
            // After this, send() throws, so a shut-down client cannot be reused without a new
            // instance.
            sendQueue = null;
        }
        return true;
    }
    
    /**
     * The application layer can use this method to sent
     * 
     * The packet will be insert to send queue and sender will auto send
     * 
     * @param m     The message will be send
     * @return      Return true if successful
     */
    public synchronized boolean send(Message m) {
    	// Null messages are rejected with an exception rather than a false return.
    	if(m==null) throw new IllegalArgumentException("Message is empty");
        if (sendQueue == null) throw new RuntimeException("SendQueue is null"); 
        if (sendQueue == null || !sendQueue.append(m)) return false;
        // The sender is only woken if it exists; otherwise the message waits in the queue.
        if(senderThread!=null)senderThread.replay();
        return true;
    }
    
    /**
     * Determine the application layer connected status
     * 
     * @return   Return false means network is unavailable
     */
    public boolean isOnline() {
    	return isOnline;
    }

	public boolean isOutNet() {
		return isOutNet;
	}

}
