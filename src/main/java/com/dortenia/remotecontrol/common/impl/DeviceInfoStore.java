package com.dortenia.remotecontrol.common.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortenia.remotecontrol.command.WimoRequestListener;
import com.dortenia.remotecontrol.common.DeviceChangeListener;
import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.protocol.PacketListener;
import com.dortenia.remotecontrol.protocol.PacketReceiver;
import com.dortenia.remotecontrol.util.LogUtil;
import com.dortenia.remotecontrol.util.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The TV boxes on the local network, one store per app.
 * <p>
 * Discovery: a search request (type 257, empty payload) goes from the store's socket to port 56456
 * of the local network's broadcast address, or of the address the system property
 * remotecontrol.discovery.address names. A box answers with type 258: byte 0 its version code,
 * then its name in UTF-8. The same socket's receive loop hands every packet to the store and to
 * the WimoRequestListener. Listeners are told on the main thread.
 */
public class DeviceInfoStore implements PacketListener {

	public static final int DEVICE_PORT = 56456;
	public static final int SEARCH_REQUEST = 257;
	public static final int SEARCH_RESPONSE = 258;
	/** Boxes that do not answer a clearing search within this time are removed. */
	static final long SEARCH_WINDOW_MS = 1500;
	/** While running, a search goes out this often; a box silent for three periods is removed. */
	static final long SEARCH_PERIOD_MS = 5000;
	/** How long deviceExists waits for the asked box. */
	static final long CHECK_WAIT_MS = 1500;

	private static DeviceInfoStore instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, DeviceInfo> devices = new LinkedHashMap<String, DeviceInfo>();
	private final Map<String, Long> lastSeen = new HashMap<String, Long>();
	/** Boxes set aside by a clearing search, until they answer again or its window ends. */
	private final Map<String, DeviceInfo> unconfirmed = new HashMap<String, DeviceInfo>();
	private final CopyOnWriteArrayList<DeviceEventListener> deviceEventListeners = new CopyOnWriteArrayList<DeviceEventListener>();
	private final CopyOnWriteArrayList<DeviceChangeListener> changeListeners = new CopyOnWriteArrayList<DeviceChangeListener>();
	private OnBindCompleteListener bindCompleteListener;
	private DatagramSocket socket;
	private PacketReceiver receiver;
	private ScheduledExecutorService scheduler;
	private volatile boolean running = true;

	private DeviceInfoStore(Context context) {
		this.context = context;
	}

	/**
	 * A null context gives the existing store, or null when there is none.
	 */
	public static synchronized DeviceInfoStore getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new DeviceInfoStore(context.getApplicationContext());
		}
		return instance;
	}

	public void setBindCompleteListener(OnBindCompleteListener listener) {
		bindCompleteListener = listener;
	}

	public void addDeviceChangeListener(DeviceChangeListener listener) {
		changeListeners.addIfAbsent(listener);
	}

	public void removeDeviceChangeListener(DeviceChangeListener listener) {
		changeListeners.remove(listener);
	}

	public void addDeviceEventListener(DeviceEventListener listener) {
		deviceEventListeners.addIfAbsent(listener);
	}

	public void removeDeviceEventListener(DeviceEventListener listener) {
		deviceEventListeners.remove(listener);
	}

	/**
	 * Opens the socket, starts the receive loop and the periodic search, then tells the
	 * bind-complete listener. False when no socket can be opened.
	 */
	public synchronized boolean bind() {
		if (socket != null) {
			return true;
		}
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		} catch (Exception ex) {
			LogUtil.logError(this, "cannot open socket: " + ex);
			socket = null;
			return false;
		}
		receiver = new PacketReceiver(socket);
		receiver.addPacketListener(this);
		receiver.addPacketListener(new WimoRequestListener(context));
		receiver.start();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (running) {
					sendSearch(discoveryAddress());
					removeSilent(System.currentTimeMillis() - 3 * SEARCH_PERIOD_MS);
				}
			}
		}, 0, SEARCH_PERIOD_MS, TimeUnit.MILLISECONDS);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bindCompleteListener != null) {
					bindCompleteListener.onBindComplete();
				}
			}
		});
		return true;
	}

	public synchronized boolean isBound() {
		return socket != null;
	}

	/**
	 * Stops the search and the receive loop and drops this store with its listeners; the next
	 * getInstance(context) makes a new one.
	 */
	public void unbind() {
		synchronized (this) {
			if (socket != null) {
				scheduler.shutdownNow();
				receiver.stop();
				socket.close();
				socket = null;
			}
		}
		mainHandler.removeCallbacksAndMessages(null);
		deviceEventListeners.clear();
		changeListeners.clear();
		synchronized (DeviceInfoStore.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public boolean isStopped() {
		return !running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Asks the network for boxes. With clearCache the known boxes are set aside: those that answer
	 * are added again, the others are removed when the search window ends.
	 */
	public void searchDevices(final boolean clearCache) {
		final ScheduledExecutorService executor;
		synchronized (this) {
			executor = scheduler;
			if (socket == null) {
				return;
			}
			if (clearCache) {
				unconfirmed.putAll(devices);
				devices.clear();
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendSearch(discoveryAddress());
			}
		});
		if (clearCache) {
			executor.schedule(new Runnable() {
				@Override
				public void run() {
					removeUnconfirmed();
				}
			}, SEARCH_WINDOW_MS, TimeUnit.MILLISECONDS);
		}
	}

	public List<DeviceInfo> getDevices() {
		synchronized (this) {
			return new ArrayList<DeviceInfo>(devices.values());
		}
	}

	/**
	 * Whether that box is there. A box not known yet is asked directly, and this waits up to
	 * CHECK_WAIT_MS for its answer, so it must not run on the main thread.
	 */
	public boolean deviceExists(DeviceInfo device) {
		if (device == null) {
			return false;
		}
		synchronized (this) {
			if (devices.containsKey(device.getAddress())) {
				return true;
			}
		}
		sendSearch(device.getAddress());
		long end = System.currentTimeMillis() + CHECK_WAIT_MS;
		synchronized (this) {
			long left;
			while (!devices.containsKey(device.getAddress())
					&& (left = end - System.currentTimeMillis()) > 0) {
				try {
					wait(left);
				} catch (InterruptedException ex) {
					return false;
				}
			}
			return devices.containsKey(device.getAddress());
		}
	}

	/**
	 * Keeps the chosen box among the known ones.
	 */
	public void saveDeviceInfo(DeviceInfo device) {
		if (device == null) {
			return;
		}
		synchronized (this) {
			if (!devices.containsKey(device.getAddress())) {
				devices.put(device.getAddress(), device);
				lastSeen.put(device.getAddress(), System.currentTimeMillis());
			}
		}
	}

	@Override
	public void onPacketReceived(Packet packet) {
		byte[] data = packet.getData();
		if (packet.getType() != SEARCH_RESPONSE || data.length < 1) {
			return;
		}
		int code = data[0];
		DeviceVersion version = code >= 0 && code < DeviceVersion.values().length
				? DeviceVersion.values()[code] : DeviceVersion.TPmini_Version_Code_2;
		String name = new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
		String address = packet.getAddress();
		DeviceInfo found = new DeviceInfo(name, address, version,
				(int) (System.currentTimeMillis() / 1000), 0);
		char event = 0;
		synchronized (this) {
			lastSeen.put(address, System.currentTimeMillis());
			DeviceInfo known = devices.get(address);
			if (known == null) {
				unconfirmed.remove(address);
				devices.put(address, found);
				notifyAll();
				event = 'a';
			} else if (!known.getName().equals(name) || known.getVersion() != version) {
				devices.put(address, found);
				event = 'c';
			}
		}
		if (event != 0) {
			report(found, event);
		}
	}

	private void removeUnconfirmed() {
		List<DeviceInfo> gone;
		synchronized (this) {
			gone = new ArrayList<DeviceInfo>(unconfirmed.values());
			unconfirmed.clear();
		}
		for (DeviceInfo device : gone) {
			report(device, 'b');
		}
	}

	private void removeSilent(long seenBefore) {
		List<DeviceInfo> gone = new ArrayList<DeviceInfo>();
		synchronized (this) {
			for (DeviceInfo device : new ArrayList<DeviceInfo>(devices.values())) {
				Long seen = lastSeen.get(device.getAddress());
				if (seen == null || seen < seenBefore) {
					devices.remove(device.getAddress());
					gone.add(device);
				}
			}
		}
		for (DeviceInfo device : gone) {
			report(device, 'b');
		}
	}

	/**
	 * Tells the listeners on the main thread: 'a' added, 'b' removed, 'c' updated (also to the
	 * change listeners).
	 */
	private void report(final DeviceInfo device, final char event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DeviceEventListener listener : deviceEventListeners) {
					if (event == 'a') {
						listener.onDeviceAdded(device);
					} else if (event == 'b') {
						listener.onDeviceRemoved(device);
					} else {
						listener.onDeviceUpdated(device);
					}
				}
				if (event == 'c') {
					for (DeviceChangeListener listener : changeListeners) {
						listener.onDeviceChanged(device);
					}
				}
			}
		});
	}

	private void sendSearch(String address) {
		DatagramSocket target;
		synchronized (this) {
			target = socket;
		}
		if (target == null || address == null) {
			return;
		}
		Message request = new Message();
		request.setType(SEARCH_REQUEST);
		byte[] bytes = request.toBytes();
		try {
			target.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(address), DEVICE_PORT));
		} catch (Exception ex) {
			LogUtil.logError(this, "search to " + address + " failed: " + ex);
		}
	}

	/**
	 * The setting remotecontrol.discovery.address, else the broadcast address of the local
	 * network's interface.
	 */
	static String discoveryAddress() {
		String configured = System.getProperty("remotecontrol.discovery.address");
		if (configured != null && configured.length() > 0) {
			return configured;
		}
		InterfaceAddress local = NetworkUtil.findInterfaceAddress(NetworkUtil.findLocalAddress(0));
		if (local != null && local.getBroadcast() != null) {
			return local.getBroadcast().getHostAddress();
		}
		return "255.255.255.255";
	}
}
