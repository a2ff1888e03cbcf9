/*
 * Registry that maps action names to lists of ActionResponse objects and keeps a separate list of
 * responders that also implement ActivityCallback. addAction fills both; a responder bound to
 * several actions appears in the callback list once, because addResponseCallback skips entries
 * already present. The two dispatch methods look up the list for an action's name and call each
 * responder in insertion order, while AppSDK forwards lifecycle events to the callback list.
 * actionToMessage turns an Action into a JavaScript call string for the web side. Both collections
 * are static and shared by the whole process.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class ActionCenter {
	
	private static final String TAG = "ActionCenter";
	private static ActionCenter actionCenter = null;
	private static final Object objectLock = new Object();

    /**
     * Keys are action names; the values are plain ArrayLists, so only the map itself is
     * concurrent.
     */
    private static final ConcurrentHashMap<String, ArrayList<ActionResponse>> actionBucket = new ConcurrentHashMap<>();
    /**
     * getAllCallbacks hands out this list itself, not a copy.
     */
    private static final List<ActivityCallback> activityCallbackList = Collections.synchronizedList(new ArrayList<ActivityCallback>());

    private ActionCenter(){
    }
    
    public List<ActivityCallback> getAllCallbacks() {
    	return activityCallbackList;
    }
    
    /**
     * Returns 0 when the callback is already listed and 1 when it is absent or null; the add and
     * remove methods compare against these codes.
     */
    public int isHaveResponseInCallback(ActivityCallback response){
        if(response != null){

            if (activityCallbackList.contains(response)) {
                return 0;
            }else {
                return 1;
            }
        }else {
            return 1;
        }
    }
    
    /**
     * Returns 0 when added, 1 when already present, and 2 when the responder is not an
     * ActivityCallback, which includes null because instanceof is false for null.
     */
    public  int addResponseCallback(ActionResponse response) {
        if (response instanceof ActivityCallback){
        	ActivityCallback callback = (ActivityCallback) response;
            if (isHaveResponseInCallback(callback) == 1) {
            	activityCallbackList.add(callback);
                return 0;
            }else {
                return 1;
            }
        }else {
            return 2;
        }
    }
    
    /**
     * Mirror of addResponseCallback: 0 when removed, 1 when not present, 2 when not an
     * ActivityCallback.
     */
    public  int removeResponseCallback(ActionResponse response) {
        if (response instanceof ActivityCallback){
        	ActivityCallback callback = (ActivityCallback) response;
            if (isHaveResponseInCallback(callback) == 0) {
            	activityCallbackList.remove(callback);
                return 0;
            }else {
                return 1;
            }
        }else {
            return 2;
        }
    }
    public Enumeration<String> getAllActions() {
        return actionBucket.keys();
    }
    public Collection<ArrayList<ActionResponse>> getAllActionResponses(){
        return actionBucket.values();
    }
    /**
     * Removes the responder from every action list holding it and from the callback list; break
     * ends the inner loop right after the removal, so that list is not iterated further. Returns 1
     * for null and 0 otherwise, even when nothing matched. Emptied lists stay in the map, so
     * isHaveAction stays true for those names.
     */
    public int removeRespones(ActionResponse actionResponse) {
        if (actionResponse == null) {
            return 1;
        }
        Collection<ArrayList<ActionResponse>> c = getAllActionResponses();
        for (ArrayList<ActionResponse>list: c){
            if(list != null && list.size() > 0){
               for (ActionResponse response: list){
                    if (response != null && response.equals(actionResponse)) {
                        list.remove(actionResponse);
                        removeResponseCallback(actionResponse);
                        break;
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Returns 0 when added, 1 when this responder is already bound to the action, and 2 for a null
     * name or responder. Example: addAction("pay", r) twice gives 0 then 1, and a later
     * addAction("pay", s) appends s, so dispatch calls r then s.
     */
    public int addAction(String action, ActionResponse actionResponse) {
        
    	Log.i(TAG, "Action=" + action);
    	
    	if (actionResponse != null && action != null){
            if (isHaveAction(action)) {
                ArrayList<ActionResponse> list = actionBucket.get(action);
                if (list != null && list.size() > 0) {
                    for(ActionResponse response: list) {
                        if (response.equals(actionResponse) ) {
                            return 1;
                        }
                    }
                    list.add(actionResponse);
                    addResponseCallback(actionResponse);
                }else {
                    // A key whose list is empty, as removeRespones leaves it, gets a fresh list in
                    // its place.
                    list = new ArrayList<>();
                    list.add(actionResponse);
                    addResponseCallback(actionResponse);
                    actionBucket.put(action, list);
                }
                return 0;
            } else {
                ArrayList<ActionResponse> list = new ArrayList<>();
                list.add(actionResponse);
                actionBucket.put(action, list);
                addResponseCallback(actionResponse);
                return 0;
            }
        }else {
            return 2;
        }
    }
    
    public boolean isHaveAction(String action) {
        return actionBucket.containsKey(action);
    }
    
    public static ActionCenter getInstance() {
        if(actionCenter == null){
            synchronized (objectLock){
                if(actionCenter == null){
                    actionCenter = new ActionCenter();
                }
            }
        }
        return  actionCenter;
    }
    
    /**
     * action must be non-null, since action.action is read directly. An unknown name only logs an
     * error; a name whose list exists but is empty counts as handled, so nothing is called and
     * nothing is logged.
     */
    public void dispatchActionToResponses(Action action){
        boolean result = false;
        
        ArrayList<ActionResponse> list = actionBucket.get(action.action);
        if (list != null) {
        	result = true;
            for (ActionResponse response: list) {
                Log.d(TAG, "处理 Acton=" + action.action);
                response.onAction(action);
            }
        }
        if(result == false){
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }
    
    /**
     * Same lookup as dispatchActionToResponses, but calls each responder's onNativeAction instead
     * of onAction.
     */
    public void dispatchActionToNatvieResponses(Action action){
        boolean result = false;
        
        ArrayList<ActionResponse> list = actionBucket.get(action.action);
        if(list != null){
            result = true;
            for (ActionResponse response: list){

                Log.d(TAG, "处理 Acton=" + action.action);
                response.onNativeAction(action);
            }
        }

        if(result == false) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }

    /**
     * Hands a reply to the host through AppSDK's ActionHandler; the reply is dropped if no handler
     * is set.
     */
    public void responseActionToCaller(Action action){
        AppSDK.getInstance().onActionCallback(action);
    }
    
    /**
     * Serializes with Jackson and wraps the result as HSDK.onMessage('sdk', '<json>'), escaping
     * the JSON so it stays inside the single-quoted literal. Returns null when serialization
     * throws.
     */
    public String actionToMessage(Action action) {
    	String ret = null;
        ObjectMapper objmap = new ObjectMapper();
        try {
            String receiveStr = objmap.writeValueAsString(action);
            Log.d(TAG, "SDK send : "+ receiveStr);
            ret = "HSDK.onMessage('sdk', '" + escapeJsString(receiveStr) + "');";
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
