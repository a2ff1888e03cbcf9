/*
 * Acts as the base class for action handlers and sends replies. Each reply method builds an Action
 * from act, a transaction id and optional params, attaches an ActionMeta code and message in most
 * cases, and hands it to ActionCenter, either back toward the caller or to the native response
 * handlers. A static map keyed by class name holds at most one instance per concrete subclass. The
 * constructor registers each new instance and refuses a second one, and the getInstance overloads
 * create an instance on the first request and return the stored one afterwards.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ActionResponse implements ResponseInterface {
    private static final String TAG = "ActionResponse";

    @Override
    public void replyAction(Action action) {
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    @Override
    public void replyAction(String act, int trxId, Map params) {
        // Fills the success code and message field by field on a no-argument ActionMeta, whereas
        // replyActionSuccess passes the same two values to the two-argument constructor.
        Action reply = new Action(act, trxId, params);
        reply.meta = new Action.ActionMeta();
        reply.meta.errCode = StrConst.SUCCESS_ACTION;
        reply.meta.errMsg = StrUtils.getString(StrConst.SUCCESS_ACTION);
        ActionCenter.getInstance().responseActionToCaller(reply);
    }

    @Override
    public void replyActionSuccess(String act, int trxId) {
        replyActionSuccess(act, trxId, null);
    }

    @Override
    public void replyActionSuccess(String act, int trxId, Map params) {
        Action reply = new Action(act, trxId, params);
        reply.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION));
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().responseActionToCaller(reply);
        }
    }

    @Override
    public void replyActionNativeSuccess(String act, int trxId) {
        replyActionNativeSuccess(act, trxId, null);
    }

    @Override
    public void replyActionNativeSuccess(String act, int trxId, Map params) {
        // Carries the same success code and message as replyActionSuccess, but is sent through
        // dispatchActionToNatvieResponses, the native channel, rather than back to the caller.
        Action reply = new Action(act, trxId, params);
        reply.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION));
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(reply);
        }
    }

    @Override
    public void replyActionToNative(String act, int trxId, Map params) {
        Action reply = new Action(act, trxId, params);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(reply);
        }
    }

    @Override
    public void replyActionToNative(Action action) {
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }

    @Override
    public void replyActionError(String act, int trxId, int errCode, String errMsg) {
        // Uses the two-argument Action constructor, so an error reply carries no params; the given
        // errCode and errMsg go straight into the meta.
        Action reply = new Action(act, trxId);
        reply.meta = new Action.ActionMeta(errCode, errMsg);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().responseActionToCaller(reply);
        }
    }

    @Override
    public void replyActionErrorToNative(String act, int trxId, int errCode, String errMsg) {
        Action reply = new Action(act, trxId);
        reply.meta = new Action.ActionMeta(errCode, errMsg);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(reply);
        }
    }

    /**
     * This method and the next two have empty bodies here, leaving subclasses to override
     * whichever they need.
     */
    @Override
    public void onAction(Action action) {

    }

    @Override
    public void onNativeAction(Action action) {

    }

    @Override
    public void registerAction() {

    }

    /**
     * Keyed by the fully qualified name from getName(), so two distinct classes never share an
     * entry; the only write is the put in the constructor, done under a lock on this map.
     */
    private static final Map<String, ActionResponse> registryMap = new HashMap<>();

    public static class SingletonException extends Exception {
        private static final long serialVersionUID = -8633183690442262445L;

        private SingletonException(String message) {
            super(message);
        }
    }

    public static <T extends ActionResponse> T getInstance(final Class<T> clazz) throws InstantiationException, IllegalAccessException {
        String clazzName = clazz.getName();
        // Double-checked lookup: the outer check skips the lock once an instance exists, and the
        // inner one stops two threads from both constructing. Nothing is put into the map here;
        // newInstance runs the constructor, which registers the instance itself.
        if (!registryMap.containsKey(clazzName)) {
            synchronized (registryMap) {
                if (!registryMap.containsKey(clazzName)) {
                    T t = null;
                    try {
                        t = clazz.newInstance();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return t;
                }
            }
        }
        return (T) registryMap.get(clazzName);
    }

    public static ActionResponse getInstance(final String clazzName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (!registryMap.containsKey(clazzName)) {
            // Class.forName and asSubclass run before the lock; an unknown name throws
            // ClassNotFoundException and a class that is not an ActionResponse subclass throws
            // ClassCastException, both out of this method.
            Class<? extends ActionResponse> clazz = Class.forName(clazzName).asSubclass(ActionResponse.class);
            synchronized (registryMap) {
                if (!registryMap.containsKey(clazzName)) {
                    ActionResponse t = null;
                    try {
                        t = clazz.newInstance();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return t;
                }
            }
        }
        return registryMap.get(clazzName);
    }

    public static <T extends ActionResponse> T getInstance(final Class<T> clazz, Class<?>[] parameterTypes, Object[] initargs) throws SecurityException, NoSuchMethodException, IllegalArgumentException {
        String clazzName = clazz.getName();
        if (!registryMap.containsKey(clazzName)) {
            synchronized (registryMap) {
                if (!registryMap.containsKey(clazzName)) {
                    // getConstructor finds only public constructors and sits outside the try, so a
                    // missing match throws NoSuchMethodException to the caller; failures inside
                    // the constructor itself are caught below and yield null.
                    Constructor<T> con = clazz.getConstructor(parameterTypes);
                    T t = null;
                    try {
                        t = con.newInstance(initargs);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return t;
                }
            }
        }
        return (T) registryMap.get(clazzName);
    }

    /**
     * Example: the first getInstance(Foo.class) builds Foo and this constructor stores it under
     * Foo's name; a later getInstance returns that entry, while a direct new Foo() finds the name
     * and throws SingletonException.
     */
    public ActionResponse() throws SingletonException {
        String className = this.getClass().getName();
        // 判断静态map中是否存在该类标识
        if (registryMap.containsKey(className)) {
            throw new SingletonException("无法构造对象实例 " + className + ", 实例已经存在!"); // 如果存在则报错,单例
        } else {
            synchronized (registryMap) {
                if (registryMap.containsKey(className)) {
                    throw new SingletonException("无法构造对象实例" + className + ",  实例已经存在!");
                }
                // Registration happens here, before any subclass constructor body runs, so the
                // entry stays in the map even if that body then throws.
                registryMap.put(className, this);
            }
        }
    }
}
