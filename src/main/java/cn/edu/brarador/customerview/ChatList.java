package cn.edu.brarador.customerview;

import android.content.Context;
import android.util.AttributeSet;

import cn.edu.brarador.elf.R;

/**
 * The chat log list: the pull header of XListViewF (onRefresh asks for the older page), no footer.
 */
public class ChatList extends XListViewF {

	public ChatList(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.chatlistview_header, false);
	}
}
