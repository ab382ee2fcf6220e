/*
 * Keeps one app-wide stack of open activities, created lazily through the holder class on the
 * first getInstance call. Activities are pushed with add and are removed and finished by instance,
 * by exact class, from the top, or all at once. current() and finish() read the top element, so
 * both throw NoSuchElementException when the stack is empty.
 */
package com.torrato.yiyi.ui.main;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static class ActivityStackHolder {
        static final ActivityStack INSTANCE = new ActivityStack();
    }

    private Stack<Activity> stack;

    private ActivityStack() {
        stack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.INSTANCE;
    }

    public void add(Activity activity) {
        stack.add(activity);
    }

    public Activity current() {
        return stack.lastElement();
    }

    public void finish() {
        Activity activity = stack.lastElement();
        finish(activity);
    }

    public void finish(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first equal element. If one activity was added twice, a
            // copy stays behind.
            stack.remove(activity);
            activity.finish();
        }
    }

    public void finish(Class<?> cls) {
        Activity activity=null;
        for (Activity active : stack) {
            // Matches the exact runtime class only, so subclasses do not match. The lowest
            // matching entry wins; with no match, finish(null) does nothing.
            if (active.getClass().equals(cls)) {
                activity=active;
                break;
            }
        }
        finish(activity);
    }

    public boolean isInStack(Class<?> cls) {
        boolean is=false;
        for (Activity active : stack) {
            if (active.getClass().equals(cls)) {
                is=true;
                break;
            }
        }
        return is;
    }


    public void finishAll() {
        try{
            // Each pass finishes the current top element, which finish(Activity) removes. Any
            // exception ends the loop silently.
            while(stack.size()>0)
            {
                Activity activity=stack.lastElement();
                finish(activity);
            }
        }catch (Exception e){
        }
    }
}
