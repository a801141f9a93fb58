package com.tordarix.dua;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Statické metody pro tree.
 */
public class TreeStatic {
	
	/** stringová mapa už existujících položek pro nastavení tree */
	public static final Map<String, TreeItem> mapTree = new HashMap<String, TreeItem>();

	/** mapa rodiče pro položku tree */
	private static final Map<TreeItem, TreeItem> mapParent = new HashMap<TreeItem, TreeItem>();

	public static void clear() {
		mapTree.clear();
		mapParent.clear();
	}

	/**
	 * Caches parent lookups. A root's null parent is stored but reads back as absent, so roots ask
	 * the widget every time.
	 */
	public synchronized static TreeItem getParent(TreeItem item) {
		TreeItem result = mapParent.get(item);
		if (result == null) {
			result = item.getParentItem();
			mapParent.put(item, result);
		}
		return result;
	}
}
