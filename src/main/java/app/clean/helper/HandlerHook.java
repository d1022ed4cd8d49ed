/*
 * Uses reflection to put a callback on the main ActivityThread handler, so messages with certain
 * what codes first empty the static finisher queue of android.app.QueuedWork. The handler then
 * handles the message as usual. hookHandler must run before any message can reach dispatchMessage,
 * while clearQueuedWork can also be called directly. The reflected Field and queue are cached in
 * static fields: the first clear looks them up and later clears reuse them. debugEnabled gates all
 * logging.
 */
package app.clean.helper;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public   class HandlerHook
{
	/**
	 * Cached finisher list used at API 26 and above; null until a lookup succeeds.
	 */
	public static LinkedList<Runnable> finishersQueue;
	
	/**
	 * Cached queue used below API 26; null until a lookup succeeds.
	 */
	public static ConcurrentLinkedQueue<Runnable> pendingWorkQueue;
	/**
	 * Reflected static field for whichever queue applies. Both branches share it and write the
	 * cached queue back through it.
	 */
	public static Field finishersField;
	
	public static boolean debugEnabled = false;

	public static class MessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null) {
				return false;
			}
			HandlerHook.dispatchMessage(msg);
			// Returning false tells Handler the message was not consumed, so the handler's own
			// handleMessage still runs after the queue check.
			return false;
		}
	}
	
	// 使用代理Hook 消息
	public static class ProxyHandler implements InvocationHandler {
		/**
		 * The callback that was on the handler before the hook; each call is forwarded to it.
		 */
		public Object target;

		public ProxyHandler(Object target) {
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Only one-argument calls are treated as handleMessage, whose single argument is the
			// Message. The original callback's result is returned unchanged, so its decision to
			// consume a message still holds.
			if (args != null && args.length == 1) {
				dispatchMessage((Message) args[0]);
			}
			return method.invoke(target, args);
		}
	}
	
	/**
	 * 清理QueuedWork
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void clearQueuedWork() {
		try {
			int currentApiVersion = Build.VERSION.SDK_INT;
			// The queue's field name and type differ by API level (a ConcurrentLinkedQueue below
			// 26, a LinkedList from 26), so each branch keeps its own cache.
			if (currentApiVersion < 26) {
				// 8.0之前直接取出单例的引用清理队列
				if (pendingWorkQueue != null && finishersField!=null) {
					pendingWorkQueue.clear();
					// 覆盖原有的pendingWorks
					finishersField.set(null, pendingWorkQueue);
					return;
				}
				// 反射拿pendingWorks的单例
				Class<?> clazz = Class.forName("android.app.QueuedWork");
				Field pendingFields = clazz.getDeclaredField("sPendingWorkFinishers");
				finishersField = pendingFields;
				// 暴力反射暴力执行
				pendingFields.setAccessible(true);
				// The field and queue are cached before clearing, so the next call takes the
				// cached path.
				pendingWorkQueue = (ConcurrentLinkedQueue<Runnable>) pendingFields.get(null);
				pendingWorkQueue.clear();
			} else {
				if (finishersQueue != null && finishersField!=null) {
					finishersQueue.clear();
					// 覆盖原有的pendingWorks
					finishersField.set(null, finishersQueue);
					return;
				}
				// 反射拿pendingWorks的单例
				Class<?> clazz = Class.forName("android.app.QueuedWork");
				// Only API 26 and above reach this branch, so the ternary selects sFinishers.
				Field pendingFields = clazz.getDeclaredField(currentApiVersion < 26 ? "sPendingWorkFinishers" : "sFinishers");
				finishersField = pendingFields;
				// 暴力反射暴力执行
				pendingFields.setAccessible(true);
				finishersQueue = (LinkedList) pendingFields.get(null);
				finishersQueue.clear();
			}
			log("success hook ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes at error level under the hookdev tag only while debugEnabled is true.
	 */
	public static void log(String s) {
		if (debugEnabled) {
			Log.e("hookdev", s);
		}
		
	}

	public static void hookHandler() {
		try {
			// The hook is skipped above API 26, so it is installed only on 26 and below.
			if (Build.VERSION.SDK_INT > 26) {
				return;
			}
			// 反射拿handler
			Class<?> clazz = Class.forName("android.app.ActivityThread");
			Field sCurrentActivityThreadF = clazz.getDeclaredField("sCurrentActivityThread");
			sCurrentActivityThreadF.setAccessible(true);
			// sCurrentActivityThread is static, so it is read with a null instance.
			Object sCurrentActivityThread = sCurrentActivityThreadF.get(null);
			// 暴力反射暴力执行
			Field mHF = clazz.getDeclaredField("mH");
			mHF.setAccessible(true);
			Handler mH = (Handler) mHF.get(sCurrentActivityThread);
			
			log("handler = " + mH);
			
			// 反射handler的callback
			Field mCallbackF = Handler.class.getDeclaredField("mCallback");
			mCallbackF.setAccessible(true);
			Handler.Callback mCallback = (Handler.Callback) mCallbackF.get(mH);
			log("callback1 = " + mCallback);
			ProxyHandler hook = new ProxyHandler(mCallback);
			// An existing callback is kept and wrapped in a dynamic proxy, so it still runs after
			// dispatchMessage. A callback that is already one of this class's types is left alone.
			if (mCallback != null) {
				// 初始化的时候mCallback已经赋值
				if ((mCallback instanceof ProxyHandler) || (mCallback instanceof MessageCallback)) {
					// 已经调用过
					return;
				}
				// 覆盖mH中的mCallback
				Handler.Callback realCallback = (Handler.Callback) Proxy.newProxyInstance(Handler.Callback.class.getClassLoader(),
						new Class[] { Handler.Callback.class }, hook);
				mCallbackF.set(mH, realCallback);
			} else {
				// 如果mCallback为空，那么我们就注册自己的mCallback
				mCallbackF.set(mH, new MessageCallback());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void dispatchMessage(Message msg) {
		checkMessage(msg);
	}

	public static void checkMessage(Message msg) {
		if (msg == null) {
			return;
		}
		
		// Only these six what codes trigger clearing; any other code passes through with no
		// effect.
		switch (msg.what) {
		case 115:
		case 116:
		case 137:
		case 103:
		case 104:
		case 149:
			clearQueuedWork();
			break;
		}
	}
}
