package com.melsalix.jdiary.diary;

import java.util.Calendar;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public final class DiaryTreeModel extends DefaultTreeModel {

    private DiaryStore store;


    public DiaryTreeModel(DiaryStore store) {
        super(new DefaultMutableTreeNode( "我的日记" ), true);
        this.store = store;

        // initial filling
        for (Iterator i = store.iterateEntries(); i.hasNext();)
            addEntry( (Diary)i.next() );

        // add listener to maintain set with user's tree edits
        addTreeModelListener(new TreeModelListener() {

            public void treeNodesChanged(TreeModelEvent e) {
                // do nothing
            }


            public void treeNodesInserted(TreeModelEvent e) {
                for (int i = 0; i < e.getChildren().length; i++) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.getChildren()[i];
                    Object userObj = n.getUserObject();
                    if (userObj instanceof Diary) {
                        Diary diary = (Diary)userObj;
                        // must have a user object of the appropriate class
                        store.addEntry(diary);
                    }
                }
            }


            public void treeNodesRemoved(TreeModelEvent e) {
                for (int i = 0; i < e.getChildren().length; i++) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.getChildren()[i];
                    removeEntries(n);
                }
            }


            private final void removeEntries(DefaultMutableTreeNode node) {
                Object userObj = node.getUserObject();

                if (userObj instanceof Diary) {
                    // base case: userObj is a diary
                    Diary diary = (Diary)userObj;

                    // remove from store
                    store.removeEntry(diary);

                } else {
                    // userObj is not a diary... check children
                    for (int i = 0; i < node.getChildCount(); i++)
                        removeEntries((DefaultMutableTreeNode)node.getChildAt(i));
                }
            }


            public void treeStructureChanged(TreeModelEvent e) {
                // do nothing
            }

        });
    }


    /**
     * Search entire tree for a tree node with a diary user object that equals
     * that of the given diary.
     */
    public DefaultMutableTreeNode findNode(Diary diary) {
        return findNodeFrom(diary, (DefaultMutableTreeNode)getRoot());
    }


    /**
     * Recursively search the tree (depth first).  Helper method for findNode().
     */
    private DefaultMutableTreeNode findNodeFrom(Diary diary, DefaultMutableTreeNode node) {
        Object obj = node.getUserObject();
        if (obj.equals( diary ))
            return node;

        DefaultMutableTreeNode found = null;

        // check children (depth first)
        for (int i = 0; i < node.getChildCount(); i++) {
            found = findNodeFrom(diary, (DefaultMutableTreeNode)node.getChildAt(i));
            if (found != null) break;
        }

        return found;
    }


    /**
     * Used to populate a tree with this model.  New nodes are inserted
     *   in the proper order in the tree.
     * @return the node which contains the given diary.
     */
    public DefaultMutableTreeNode addEntry(Diary diary) {
        Calendar date = diary.getDate();
        Year yearObj = new Year(date.get(Calendar.YEAR));
        Month monthObj = new Month(date.get(Calendar.MONTH));

        // look for matching year node
        int i = 0;
        DefaultMutableTreeNode match = null;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)super.getRoot();
        for (; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
            Year year = (Year)node.getUserObject();
            if (yearObj.compareTo(year) == 0) {
                match = node;
                break;
            } else if (yearObj.compareTo(year) < 0) {
                break;
            }
        }
        if (match == null) {
            // no matching node
            match = new DefaultMutableTreeNode(yearObj);
            insertNodeInto(match, root, i);
        }

        // look for matching month node
        DefaultMutableTreeNode parent = match;
        i = 0;
        match = null;
        for (; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
            Month month = (Month)node.getUserObject();
            if (monthObj.compareTo(month) == 0) {
                match = node;
                break;
            } else if (monthObj.compareTo(month) < 0) {
                break;
            }
        }
        if (match == null) {
            // no matching node
            match = new DefaultMutableTreeNode(monthObj);
            insertNodeInto(match, parent, i);
        }

        // look for matching diary node
        parent = match;
        i = 0;
        match = null;
        for (; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
            Diary day = (Diary)node.getUserObject();
            if (diary.compareTo(day) == 0) {
                match = node;
                break;
            } else if (diary.compareTo(day) < 0) {
                break;
            }
        }
        if (match == null) {
            // no matching node
            match = new DefaultMutableTreeNode(diary, false);
            insertNodeInto(match, parent, i);
        }

        return match;
    }


    /**
     * Overridden to remove all empty parents as well.
     */
    public void removeNodeFromParent(MutableTreeNode node) {
        MutableTreeNode parent = (MutableTreeNode)node.getParent();

        // if already removed from tree, don't try to remove
        if (parent != null) {
            super.removeNodeFromParent(node);

            // if no more children in tree, remove parent
            while (parent != getRoot() && getChildCount(parent) == 0) {
                MutableTreeNode emptyNode = parent;
                parent = (MutableTreeNode)parent.getParent();
                super.removeNodeFromParent(emptyNode);
            }
        }
    }


    /**
     * Remove the nodes of all diaries with blank HTML, except the one for
     * today, together with any parents left empty.
     */
    public void pruneEmptyNodes() {
        pruneNode((DefaultMutableTreeNode)getRoot());
    }


    private final void pruneNode(DefaultMutableTreeNode node) {
        Object obj = node.getUserObject();

        if (obj instanceof Diary) {
            Diary diary = (Diary)obj;
            if (diary.getHtml().length() <= 0 && ! diary.equals( new Diary(Calendar.getInstance()) ))
                this.removeNodeFromParent(node);

        } else {
            // check children
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
                pruneNode(child);
            }
        }

    }

}
