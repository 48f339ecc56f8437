package com.melsalix.swing.htmleditor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
  HTML元素的辅助方法
*/
public final class HtmlElementUtil {
    private HtmlElementUtil() {
    }

    /**
     * 从指定元素向上移动，通过标签名称返回元素。
     *
     * @param tagId 需要查找的标签
     * @param el 从哪里搜索
     * @return 返回找到的元素，如果没有找到则返回null。
     */
    public static final Element findAncestor(String tagId, Element el) {

        // 向上移动元素树，直到找到指定的元素，或者到达根节点
        while (el != null && !el.getName().equalsIgnoreCase(tagId)) {
            el = el.getParentElement();
        }

        return el;
    }

    /**
     * 从指定标签向上移动元素，通过标签名称返回元素。
     *
     * @param tag 需要查找的标签
     * @param el 从哪里搜索
     * @return 返回找到的元素，如果没有找到则返回null。
     */
    public static final Element findAncestor(HTML.Tag tag, Element el) {
        // The tag's string form is compared against Element.getName() in the string overload.
        return findAncestor(tag.toString(), el);
    }

    /**
     * 对文本中的标记进行转义，这适用于网页
     * @param str HTML字符串
     * @return 返回转义后的HTML字符串
     */
    public static final String escapeHtml(String str) {
        int strlen = str.length();
        StringBuffer ret = new StringBuffer();

        int start = 0;
        // Plain characters are copied in runs. start marks the first character not yet copied, and
        // each escaped character moves it past itself. For example, "a<b" becomes "a&lt;b".
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
            case '<':
                if (i > start)
					ret.append(str.substring(start, i));
                start = i + 1;
                ret.append("&lt;");
                break;
            case '>':
                if (i > start)
					ret.append(str.substring(start, i));
                start = i + 1;
                ret.append("&gt;");
                break;
            case '&':
                if (i > start)
					ret.append(str.substring(start, i));
                start = i + 1;
                ret.append("&amp;");
                break;
            case '"':
                if (i > start)
					ret.append(str.substring(start, i));
                start = i + 1;
                ret.append("&quot;");
                break;
            case '\n':
                if (i > start)
					ret.append(str.substring(start, i));
                // A newline is dropped: the run before it is flushed and start skips over it.
                start = i + 1;
                break;
            // Tabs and carriage returns stay in the pending run and are copied unchanged.
            case '\t':
                break;
            case '\r':
                break;
            default:
                // Other control characters and anything above 127 become numeric references, so
                // 'é' (233) turns into "&#233;".
                if (str.charAt(i) < 32 || str.charAt(i) > 127) {
                    if (i > start)
						ret.append(str.substring(start, i));
                    start = i + 1;
                    ret.append("&#" + (int) str.charAt(i) + ";");
                }
                break;
            }
        }
        // Flush whatever plain text follows the last escaped character.
        if (start < strlen)
			ret.append(str.substring(start, strlen));

        return ret.toString();
    }

    /**
     * 创建一个遍历元素本身及其所有后代的迭代器
     *
     * @param el HTML元素
     * @return 元素及其后代的迭代器
     */
	public static final Iterator elementIterator(Element el) {
		List elements = collectElements(el);
		return elements.iterator();
	}

    /**
     * 递归遍历元素树，列出元素本身及其所有后代
     *
     * @param el HTML元素
     * @return 元素及其所有后代的列表
     */
	private static final List collectElements(Element el) {
		// The element itself comes first. Leaf children are added directly and branch children are
		// expanded recursively, so the list is in document pre-order and includes branch elements
		// too.
		List elements = new LinkedList();

		elements.add(el);
		for (int i = 0; i < el.getElementCount(); i++) {
			Element child = el.getElement(i);

			if (child.isLeaf())
				elements.add(child);
			else
				elements.addAll(collectElements(child));
		}

		return elements;
	}

	// 在元素及其后代中查找第一个指定标签的元素，没有找到则返回null
	public static final Element findDescendant(String tag, Element el) {
        for (Iterator it = elementIterator(el); it.hasNext();) {
            Element kid = (Element) it.next();
			// The first match in pre-order wins, and this may be el itself.
			if (kid.getName().equalsIgnoreCase(tag))
				return kid;
		}
		
		return null;
    }
	
	public static final Element findDescendant(HTML.Tag tag, Element el) 
	{
		return findDescendant(tag.toString(), el);
	}

}
