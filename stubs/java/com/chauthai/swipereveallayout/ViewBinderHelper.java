// Stand-in for the SwipeRevealLayout library's binder helper, written for this project; the app
// only holds one.
package com.chauthai.swipereveallayout;

public class ViewBinderHelper {
}
