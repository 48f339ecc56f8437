/*
 * Presents the file system as a tree with a hidden synthetic root whose children are the
 * FileSystemView roots, plus OK and Cancel buttons, and can run it in a modal dialog that returns
 * which button closed it. A JFileChooser that is never shown supplies the file system view,
 * hidden-file setting, selection mode, filter, display names, icons and default dialog title.
 * FileTreeModel lists children on demand and keeps the last ten listings in a round-robin cache;
 * the setters that change listing rules clear that cache and make the tree reload. The model is
 * installed and the initial file selected in addNotify, so setInitialFile must be called before
 * the component is shown; ControlListener records the outcome in the shared result field and
 * disposes the dialog, which lets showDialog return.
 */
package com.melsalix.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class FileTreeChooser extends JComponent {

	/**
	 * Built with this component so it can read the chooser's settings; it is handed to the tree
	 * only in addNotify.
	 */
	private FileTreeModel fileModel = new FileTreeModel(this);
	/**
	 * Never displayed; it only holds settings and answers for names, icons and the file system
	 * view.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	private JTree tree;
	private JButton okButton = new JButton(" 选定 ");
	private JButton cancelButton = new JButton(" 取消 ");
	private JDialog dialog;
	/**
	 * Preset by showDialog, overwritten by ControlListener when OK is pressed, then read by
	 * showDialog once the modal dialog closes.
	 */
	private int result;
	private File initialFile = null;
	/**
	 * Sentinel node compared by identity in the model and shared by every instance; it is never
	 * read as a real path, and its children are the file system roots.
	 */
	private static File rootFile = new File("root");

	public FileTreeChooser(String path) {
		this();
		// A null path leaves no initial file, so nothing is preselected.
		if (path != null)
			setInitialFile(new File(path));
	}

	public FileTreeChooser() {
		ControlListener listener = new ControlListener();

		tree = new JTree();
		// With the synthetic root hidden, the file system roots appear as the top entries, each
		// with its own expand handle.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new FileTreeCellRenderer(this));
		// Single-tree selection, so getSelectedFile has at most one path to report.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(listener);
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
		// Stays disabled until valueChanged sees a selection.
		okButton.setEnabled(false);

		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(300, 400));
		this.add(new JScrollPane(tree));
		Container panel = new JPanel(new BorderLayout());
		Container buttonPanel = new JPanel(new FlowLayout());
		// The empty center panel takes the spare width so the buttons sit at the right edge.
		panel.add(new JPanel(), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.add(panel, BorderLayout.SOUTH);
	}

	public final void addNotify() {
		// The model must be in place before selectInitialPath, because the path it builds is made
		// of the model's own nodes; since this runs on every addNotify, the initial file is
		// reselected each time the component is shown.
		tree.setModel(fileModel);
		selectInitialPath();
		super.addNotify();
	}

	/**
	 * Walks up from the initial file to a file system root, then back down from the synthetic
	 * root, matching each ancestor among the model's children. Example: for /home/a the upward
	 * walk stores [/home/a, /home, /], so fs gets four slots and i = 1, 2, 3 read v at 2, 1, 0. If
	 * an ancestor is filtered out, or the walk ends in null without reaching a root, nothing is
	 * selected.
	 */
	private final void selectInitialPath() {
		if (this.initialFile != null) {
			File file = this.initialFile;
			FileSystemView view = fileChooser.getFileSystemView();
			Vector v = new Vector();
			for (; file != null; file = view.getParentDirectory(file)) {
				v.addElement(file);
				if (view.isRoot(file)) {
					File[] fs = new File[v.size() + 1];
					Object parent = fileModel.getRoot();
					fs[0] = (File) parent;
					for (int i = 1; i < fs.length; ++i) {
						file = (File) v.elementAt(fs.length - i - 1);
						int j = fileModel.getIndexOfChild(parent, file);
						if (j < 0)
							return;
						// The model's own child instance replaces the ancestor, so the next
						// listing is found in the identity-keyed cache and the path holds objects
						// the tree already knows.
						parent = fileModel.getChild(parent, j);
						fs[i] = (File) parent;
					}
					TreePath tp = new TreePath(fs);
					tree.setSelectionPath(tp);
					tree.scrollPathToVisible(tp);
					return;
				}
			}
		}
	}

	public final void setInitialFile(File file) {
		this.initialFile = file;
	}

	public final void setFileHiding(boolean enabled) {
		fileChooser.setFileHidingEnabled(enabled);
		// Cached listings were made under the old setting; clearing them also fires a structure
		// change so the tree reloads.
		fileModel.clearCache();
	}

	public final void setFileSelectionMode(int mode) {
		fileChooser.setFileSelectionMode(mode);
		fileModel.clearCache();
	}

	public final File getSelectedFile() {
		// Returns null when nothing is selected.
		return (File) tree.getLastSelectedPathComponent();
	}

	public final void updateUI() {
		super.updateUI();
		// Keeps the hidden chooser, which supplies names, icons and the default title, in step
		// with the current look and feel.
		fileChooser.updateUI();
	}

	/**
	 * Blocks until a button closes the dialog. Returns APPROVE_OPTION for the OK button and
	 * CANCEL_OPTION for cancel or closing the window. The frame may be null when the owner has no
	 * Frame ancestor.
	 */
	public final int showDialog(Component owner) {
		// Uses the owner itself when it is a Frame, otherwise its nearest Frame ancestor.
		Frame frame = owner instanceof Frame ? (Frame) owner : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, owner);
		String title;
		if ((title = fileChooser.getDialogTitle()) == null) {
			title = fileChooser.getUI().getDialogTitle(fileChooser);
		}

		// Stays CANCEL_OPTION unless the OK button overwrites it.
		result = JFileChooser.CANCEL_OPTION;
		// Each call builds a new dialog and moves this component into it; addNotify then
		// reinstalls the model and reselects the initial file.
		dialog = new JDialog(frame, title, true);
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.show();
		return result;
	}

	public final int showDialogWithTitle(Component owner, String title) {
		setDialogTitle(title);
		return showDialog(owner);
	}

	public final void setDialogTitle(String title) {
		fileChooser.setDialogTitle(title);
	}

	static final class FileTreeModel implements TreeModel {

		private EventListenerList listeners;

		/**
		 * Parallel slots: cachedChildren[i] holds the listing of the node stored in
		 * cachedFiles[i], and cacheIndex is the next slot to overwrite.
		 */
		private File cachedFiles[];
		private File cachedChildren[][];
		private int cacheIndex;
		private final FileTreeChooser owner;

		private final static int CACHE_SIZE = 10;

		private FileTreeModel(FileTreeChooser chooser) {
			super();
			this.owner = chooser;
			listeners = new EventListenerList();
			cachedFiles = new File[CACHE_SIZE];
			cachedChildren = new File[CACHE_SIZE][];
			cacheIndex = 0;
		}

		public final Object getChild(Object parent, int index) {
			// The index must be within the listing's length, or the array access throws.
			return listChildren(parent)[index];
		}

		public final int getChildCount(Object parent) {
			return listChildren(parent).length;
		}

		public final int getIndexOfChild(Object parent, Object child) {
			File[] children = listChildren(parent);
			// Matches with equals rather than identity, so a newly built File for the same path is
			// still found.
			for (int i = 0; i < children.length; i++)
				if (children[i].equals(child))
					return i;

			return -1;
		}

		public final Object getRoot() {
			return rootFile;
		}

		public final boolean isLeaf(Object node) {
			// The root and every directory count as non-leaves, so a directory shows an expand
			// handle even when it has no listed children.
			if (node != rootFile && !((File) node).isDirectory())
				return true;
			return false;
		}

		/**
		 * Editing is not supported; the new value is ignored.
		 */
		public final void valueForPathChanged(TreePath path, Object value) {
		}

		public final void addTreeModelListener(TreeModelListener listener) {
			listeners.add(TreeModelListener.class, listener);
		}

		public final void removeTreeModelListener(TreeModelListener listener) {
			listeners.remove(TreeModelListener.class, listener);
		}

		// Lists the children of a node, using a small round-robin cache and a wait cursor while the file system is read
		private final File[] listChildren(Object node) {
			Window component = null;
			Cursor cursor = null;
			// Hits compare by identity, so only node objects the model handed out are found; since
			// cacheIndex cycles, the eleventh stored listing overwrites slot 0.
			for (int i = 0; i < CACHE_SIZE; i++)
				if (node == cachedFiles[i])
					return cachedChildren[i];

			try {
				if (owner.tree != null && owner.tree.isVisible() && (component = (Window) SwingUtilities.getAncestorOfClass(Window.class, owner.tree)) != null) {
					cursor = component.getCursor();
					// The wait cursor is set only when the tree is visible inside a Window, and the
					// finally block restores it even if listing throws.
					component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				FileSystemView fileview = owner.fileChooser.getFileSystemView();
				File file = (File) node;
				boolean isRoot = file == rootFile;
				// The synthetic root lists the file system roots; any other node lists its
				// directory under the chooser's hidden-file setting.
				File[] children = isRoot ? fileview.getRoots() : fileview.getFiles(file, owner.fileChooser.isFileHidingEnabled());
				if (!isRoot) {
					// Roots are never filtered; other children must pass both the directory check
					// and the chooser's filter.
					boolean directoriesOnly = owner.fileChooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY;
					if (owner.fileChooser.getFileFilter() != null || directoriesOnly) {
						Vector vector = new Vector();
						for (int j = 0; j < children.length; j++) {
							File child = children[j];
							if ((!directoriesOnly || child.isDirectory()) && owner.fileChooser.accept(child))
								vector.addElement(children[j]);
						}

						// A new array is built only when some child was dropped; otherwise the
						// listing is kept as returned.
						if (vector.size() != children.length) {
							children = new File[vector.size()];
							vector.copyInto(children);
						}
					}
				}
				cachedFiles[cacheIndex] = file;
				cachedChildren[cacheIndex] = children;
				cacheIndex = (cacheIndex + 1) % CACHE_SIZE;
				return children;
			} finally {
				if (component != null)
					component.setCursor(cursor);
			}

		}

		final void clearCache() {
			// Fresh arrays empty every slot; cacheIndex keeps cycling from where it was.
			cachedFiles = new File[CACHE_SIZE];
			cachedChildren = new File[CACHE_SIZE][];
			this.fireStructureChanged(new TreeModelEvent(this, new TreePath(rootFile)));
		}

		protected final void fireStructureChanged(TreeModelEvent event) {
			Object[] listenerArray = listeners.getListenerList();
			// EventListenerList stores class and listener in pairs, so the loop steps by two from
			// the end and the most recently added listener hears the event first.
			for (int i = listenerArray.length - 2; i >= 0; i -= 2)
				if (listenerArray[i] == TreeModelListener.class)
					((TreeModelListener) listenerArray[i + 1]).treeStructureChanged(event);

		}

	}

	/**
	 * One instance serves both buttons and the tree's selection changes.
	 */
	private final class ControlListener implements ActionListener, TreeSelectionListener {

		private final FileTreeChooser owner;

		private ControlListener() {
			super();
			owner = FileTreeChooser.this;
		}

		public final void actionPerformed(ActionEvent event) {
			// Cancel leaves result at the CANCEL_OPTION that showDialog preset; disposing ends the
			// modal show so showDialog returns.
			if (event.getSource() == owner.okButton)
				owner.result = JFileChooser.APPROVE_OPTION;
			owner.dialog.dispose();
			owner.dialog = null;
		}

		public final void valueChanged(TreeSelectionEvent event) {
			// OK is enabled exactly while a node is selected.
			owner.okButton.setEnabled(owner.tree.getSelectionCount() > 0);
		}

	}

	static final class FileTreeCellRenderer extends DefaultTreeCellRenderer {

		private FileTreeCellRenderer(FileTreeChooser chooser) {
			super();
			owner = chooser;
		}

		public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component component;
			if ((component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus)) instanceof JLabel && value instanceof File) {
				JLabel label = (JLabel) component;
				File file = (File) value;
				label.setText(owner.fileChooser.getName(file));
				// The synthetic root keeps the default icon, and a failing icon lookup also leaves
				// the default one in place.
				if (!tree.getModel().getRoot().equals(value)) {
					try {
						label.setIcon(owner.fileChooser.getIcon(file));
					} catch (Exception ignored) {
					}
				}
			}
			return component;
		}

		private final FileTreeChooser owner;

	}

}
