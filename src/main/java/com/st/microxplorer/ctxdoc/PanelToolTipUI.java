/*
 * Replaces the look-and-feel tooltip delegate with one shared instance. For components registered
 * with a JPanel or an IPopupToolTip, it shows that panel in a Popup near the mouse pointer instead
 * of painting a normal tooltip. Unregistered components are passed by reflection to the createUI
 * method of the tooltip UI class that was registered before installToolTipUI ran, so that method
 * must succeed before sizing, painting or installing can work. paint opens the popup and starts a
 * one-second timer, which closes the popup or makes the owning component recompute its tooltip
 * when the pointer leaves or reaches another tree node, list row or table cell. The popup, panel,
 * saved component, coordinates and selection live in fields of the single shared instance, so only
 * one panel popup is tracked at a time. Text read from the panel's labels, editor panes and
 * separators is stored as the "ToolTipText" client property.
 */
package com.st.microxplorer.ctxdoc;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PanelToolTipUI extends BasicToolTipUI
{

    private static final Logger LOG = LogManager.getLogger(PanelToolTipUI.class);

    /**
     * Returned by createUI for every tooltip, so every field below is shared by all tooltips in
     * the application.
     */
    private static final PanelToolTipUI SHARED_INSTANCE = new PanelToolTipUI();

    /**
     * Maps a component to either a JPanel or an IPopupToolTip that builds one; entries stay until
     * clearToolTip or eraseAllToolTip removes them.
     */
    private static final HashMap<JComponent, Object> innerPanelMap = new HashMap<JComponent, Object>();

    /**
     * Popup showing the help panel; null means none is open, and paint opens a new one only while
     * it is null.
     */
    private Popup popup = null;

    /**
     * Panel inside the popup; the component and container listeners are attached to it while it
     * shows and removed when it closes.
     */
    private JPanel panel;

    private ComponentAdapter listener;

    private   ContainerAdapter containerAdapter;

    /**
     * Component whose pointer position and selection the timer polls; set by paint to the
     * tooltip's owner and overwritten by mouseExited.
     */
    private JComponent savedComponent = null;

    /**
     * Screen position of the popup, the pointer offset by +5 in x and -5 in y: a pointer at (400,
     * 300) gives (405, 295); componentAdded reuses it when rebuilding the popup.
     */
    private int savedX;

    private int savedY;

    private MouseAdapter mouseListener;

    /**
     * Static createUI of the previously registered tooltip UI class, invoked with a null receiver
     * to get a delegate for unregistered components.
     */
    private static Method createUIMethod = null;

    private static boolean isInstalled = false;

    /**
     * Fires every 1000 ms while a panel popup is open and decides whether to keep, close or
     * refresh it.
     */
    private final javax.swing.Timer currentTimer;

    /**
     * Selection under the pointer when the popup opened; the timer compares it by reference with
     * the current one.
     */
    private Object currentSelection;  
    
    /**
     * Switched on and off by the "tooltip log on" and "tooltip log off" console commands; when
     * true, the gathered tooltip text is logged at info level.
     */
    private boolean contentDisplay = false;

    public String toString()
    {
        return super.toString();
    }

    public static void installToolTipUI()
    {
        try
        {
            Class<?> clTooltipUI = Class.forName(UIManager.get("ToolTipUI").toString());
            if (clTooltipUI != null)
            {
                createUIMethod = clTooltipUI.getMethod("createUI", new Class[] { JComponent.class });
            }
            String sToolTipUI = PanelToolTipUI.class.getName();
            // Registering both the name and the class makes UIManager resolve tooltip delegates to
            // this class, whose createUI always returns SHARED_INSTANCE.
            UIManager.put("ToolTipUI", sToolTipUI);
            UIManager.put(sToolTipUI, PanelToolTipUI.class);
            // Set only when every step succeeded; after a failure isInstalled stays false, so the
            // next setToolTip call tries again.
            isInstalled = true;
        }
        catch (Exception e)
        {
            LOG.fatal("installUI", e);
        }
    }

    public static ComponentUI createUI(JComponent c)
    {
        return SHARED_INSTANCE;
    }

    private PanelToolTipUI()
    {
        super();
        // Each tick with a popup open: if the pointer is off the component, or still on the same
        // selection, the popup is kept when the pointer is on that selection or over the panel,
        // and otherwise closed with listeners detached and the timer stopped. If the pointer is on
        // the component but over a different selection, the popup is closed and updateUI is
        // called, leaving popup null so a later paint can open one for the new selection.
        currentTimer = new javax.swing.Timer(1000, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // getMousePosition returns null when the pointer is not over the component, which
                // is how the checks below detect leaving it.
                String panelPos = (panel != null) ? ("" + panel.getMousePosition()) : "null";
                LOG.debug("CtxDoc : Curr Selection=" + currentSelection);
                LOG.debug("new Selection=" + getSelection(savedComponent));
                LOG.debug("Saved Pos:" + savedComponent.getMousePosition() + " Panel Pos=" + panelPos);
                if (popup == null)
                {
                    ((javax.swing.Timer) (e.getSource())).stop();
                    LOG.debug("Timer stopped");
                }
                else
                {
                    // Example: the pointer has moved off both the component and the panel, so both
                    // positions are null, the inner test fails and the popup is closed.
                    if ((savedComponent.getMousePosition() == null) || (currentSelection == getSelection(savedComponent)))
                    {
                        if (((savedComponent.getMousePosition() != null) && (currentSelection == getSelection(savedComponent))) || ((panel != null) && (panel.getMousePosition() != null)))
                        {

                            // if panel is not null and is visible (getMouseposition != null)
                            // or if we are still on the same selection, keep the popup
                            LOG.debug("Special state");
                        }
                        else
                        {
                            LOG.debug("---- In timer loop - popup.hide");
                            popup.hide();
                            if (panel != null)
                            {
                                panel.removeComponentListener(listener);
                                panel.removeContainerListener(containerAdapter);
                                panel = null;
                            }
                            popup = null;
                            // Detaches the listener that addMouseListener put on the owner
                            // component.
                            savedComponent.removeMouseListener(mouseListener);
                            ((javax.swing.Timer) (e.getSource())).stop();
                            LOG.debug("Timer stopped");
                        }
                    }
                    else
                    {
                        // the mouse moved to another selection of the component
                        LOG.debug("Move Popup");
                        if (popup != null)
                        {
                            popup.hide();
                            if (panel != null)
                            {
                                panel.removeComponentListener(listener);
                                panel.removeContainerListener(containerAdapter);
                                panel = null;
                            }
                            popup = null;
                        }
                        // tell the current component to recompute the tooltip
                        savedComponent.updateUI();
                    }
                }
            }
        });

        // Closes the popup and detaches both panel listeners as soon as the panel itself is made
        // invisible.
        listener = new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent e)
            {
                LOG.info("TOOLTIP HIDDEN");
                if (popup != null)
                {
                    popup.hide();
                    popup = null;
                    if (panel != null)
                    {
                        panel.removeComponentListener(listener);
                        panel.removeContainerListener(containerAdapter);
                        panel = null;
                    }
                }
            }
        };

        // When a child is added to the panel, the popup is hidden and recreated at the saved
        // coordinates so it shows the new content, and the tooltip text is gathered again.
        containerAdapter = new ContainerAdapter()
        {
            public void componentAdded(ContainerEvent e)
            {
                if (popup != null)
                {
                    popup.hide();
                    popup = PopupFactory.getSharedInstance().getPopup(savedComponent, panel, savedX, savedY);
                    panel.setVisible(true);
                    Component[] textlist;

                    // Assumes a fixed nesting: panel, then a JPanel, then an STScrollPane whose
                    // viewport holds a JPanel of text components; any other layout throws a
                    // ClassCastException or an index error from this listener.
                    STScrollPane scroll = (STScrollPane) ((JPanel) panel.getComponent(0)).getComponent(0);
                    JViewport viewport = (JViewport) scroll.getComponent(0);
                    JPanel containerpanel = (JPanel) viewport.getComponent(0);
                    textlist = containerpanel.getComponents();

                    // Labels and editor panes contribute their text in child order, and each
                    // separator becomes an HTML line of dashes between line breaks.
                    StringBuilder text = new StringBuilder();
                    for (Component t : textlist)
                    {
                        if (t instanceof JLabel)
                        {
                            text.append(((JLabel) t).getText());
                            LOG.debug("tooltip JLabel " + ((JLabel) t).getText());
                        }
                        else if (t instanceof JEditorPane)
                        {
                            text.append(((JEditorPane) t).getText());
                            LOG.debug("tooltip JEditorPane " + ((JEditorPane) t).getText());
                        }
                        else if (t instanceof JSeparator)
                        {
                            text.append("<br/>-------------------------------<br/>");
                            LOG.debug("tooltip JSeparator <br/>-------------------------------<br/>");
                        }
                    }
                    // Unlike paint, the text is always stored on savedComponent, never on a
                    // component taken from a cell.
                    savedComponent.putClientProperty("ToolTipText", text.toString());
                    if(contentDisplay)
                    {
                        LOG.info("tooltip content " + savedComponent.getToolTipText());                
                    }
                    popup.show();
                }
            }
        };

        mouseListener = new MouseAdapter()
        {
            public void mouseExited(MouseEvent e)
            {
                // Records the component the pointer just left, so the timer polls that component
                // afterwards.
                savedComponent = (JComponent) e.getSource();
            }

            public void mouseEntered(MouseEvent e)
            {
                LOG.debug("############### In mouse entered");
                // Shows the panel again when the pointer re-enters the owner component.
                if (panel != null)
                {
                    LOG.debug("############### set panel visible");
                    panel.setVisible(true);
                }
            }
        };
        
        // The constructor runs once, for SHARED_INSTANCE, so each command is registered once; each
        // listener only sets contentDisplay and returns true.
        CommandLineManager.addCommand("tooltip log on", " tooltip log on: display the tooltip content in log", 0, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args)
            {
                contentDisplay=true;
                return true;
            }   
        });
        CommandLineManager.addCommand("tooltip log off", " tooltip log off: hide the tooltip content in log", 0, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args)
            {
                contentDisplay=false;
                return true;
            }   
        });
    }

    /**
     * Registers p as the help source for c, installing this UI first if needed.
     */
    public static void setToolTip(JComponent c, Object p)
    {
        JPanel curpanel = null;
        if (!isInstalled)
        {
            installToolTipUI();
        }
        if (p instanceof JPanel)
        {
            curpanel = (JPanel) p;
        }
        else
        {
            // For an IPopupToolTip a panel is built here only to test that one exists; paint asks
            // for a panel again when it shows the popup. Tables, sliders and labels are asked with
            // null, lists with the component at the pointer's screen location.
            if (p instanceof IPopupToolTip)
            {
                if (c instanceof JToolTip)
                {
                    curpanel = ((IPopupToolTip) p).getPopup(((JToolTip) c).getComponent());
                }
                else if (c instanceof JList)
                {
                    try
                    {
                        Point pt = MouseInfo.getPointerInfo().getLocation();
                        curpanel = ((IPopupToolTip) p).getPopup((JComponent) ((JList) c).getComponentAt(pt));
                    }
                    catch (Exception e)
                    {
                        LOG.debug("Exception " + e);
                    }
                }
                else if (c instanceof JTable)
                {
                    curpanel = ((IPopupToolTip) p).getPopup(null);
                }
                else if (c instanceof JSlider)
                {
                    curpanel = ((IPopupToolTip) p).getPopup(null);
                }
                else if (c instanceof JLabel)
                {
                    curpanel = ((IPopupToolTip) p).getPopup(null);
                }
                else
                {
                    curpanel = ((IPopupToolTip) p).getPopup(c);
                }
            }
        }
        // Registration happens only when a panel was obtained; for any other p, or an
        // IPopupToolTip that returns null, an earlier mapping for c is left unchanged.
        if (curpanel != null)
        {
            innerPanelMap.put(c, p);
        }
    }

    /**
     * After removal, c falls back to the standard tooltip on the next lookup.
     */
    public static void clearToolTip(JComponent c)
    {
        innerPanelMap.remove(c);
    }

    public static void eraseAllToolTip()
    {
        innerPanelMap.clear();
    }

    /**
     * A registered component gets a 1x1 size, so the standard tooltip window is almost invisible
     * while the panel shows in its own popup; otherwise a fresh original delegate is created and
     * asked, and null is returned if that reflection call fails.
     */
    public Dimension getMaximumSize(JComponent c)
    {
        Dimension ret = null;
        if (getObject(c) != null)
        {
            return new Dimension(1, 1);
        }
        try
        {
            ret = ((ComponentUI) createUIMethod.invoke(null, new Object[] { c })).getMaximumSize(c);
        }
        catch (Exception e)
        {
            LOG.fatal("getMaximumSize", e);
        }
        return ret;
    }

    public Dimension getMinimumSize(JComponent c)
    {
        Dimension ret = null;
        if (getObject(c) != null)
        {
            return new Dimension(1, 1);
        }
        try
        {
            ret = ((ComponentUI) createUIMethod.invoke(null, new Object[] { c })).getMinimumSize(c);
        }
        catch (Exception e)
        {
            LOG.fatal("getMinimumSize", e);
        }
        return ret;
    }

    public Dimension getPreferredSize(JComponent c)
    {
        Dimension ret = null;
        if (getObject(c) != null)
        {
            return new Dimension(1, 1);
        }
        try
        {
            ret = ((ComponentUI) createUIMethod.invoke(null, new Object[] { c })).getPreferredSize(c);
        }
        catch (Exception e)
        {
            LOG.fatal("getPreferredSize", e);
        }
        return ret;
    }

    /**
     * Registered components get no colors, font or original delegate, since their help is drawn in
     * the separate popup.
     */
    public void installUI(JComponent c)
    {
        if (getObject(c) == null)
        {
            LookAndFeel.installColorsAndFont(c, "ToolTip.background", "ToolTip.foreground", "ToolTip.font");

            try
            {
                ((ComponentUI) createUIMethod.invoke(null, new Object[] { c })).installUI(c);
            }
            catch (Exception e)
            {
                LOG.fatal("installUI", e);
            }
        }
    }

    /**
     * Lookup order: the component itself; for a JToolTip, its owner; then the JComponent found
     * under the pointer inside an owner tree, list or table. Returns null when none is registered.
     */
    private Object getObject(JComponent c)
    {
        Object curpanel = innerPanelMap.get(c);
        if (curpanel == null)
        {
            if (c instanceof JToolTip)
            {
                JComponent component = ((JToolTip) c).getComponent();
                curpanel = innerPanelMap.get(component);
                if (curpanel == null)
                {
                    if (component != null)
                    {
                        JComponent selection = getSelectedComponent(component);
                        if (selection != component)
                        {
                            curpanel = innerPanelMap.get(selection);
                        }
                    }
                }
            }
        }
        return curpanel;
    }

    /**
     * Only a JToolTip's owner gets the listener; other components get none.
     */
    private void addMouseListener(JComponent c)
    {
        if (c instanceof JToolTip)
        {
            JComponent component = ((JToolTip) c).getComponent();
            component.addMouseListener(mouseListener);
        }
    }

    /**
     * Without a registered source, any open panel popup is closed and the tooltip is painted by
     * the original delegate; with one, a panel popup is opened if none is open.
     */
    public void paint(Graphics g, JComponent c)
    {
        Object o = getObject(c);
        LOG.debug("paint: " + c);
        LOG.debug("paint object: " + o);

        if (o == null)
        {
            LOG.debug("paint: regular popup, no contextual help");
            if (popup != null)
            {
                popup.hide();
                // Listeners are detached here but panel is kept, unlike the timer and
                // componentHidden, which also clear it.
                panel.removeComponentListener(listener);
                panel.removeContainerListener(containerAdapter);
                popup = null;
            }
            try
            {
                ((ComponentUI) createUIMethod.invoke(null, new Object[] { c })).update(g, c);
            }
            catch (Exception e)
            {
                LOG.fatal("paint", e);
            }

        }
        else
        {
            // While a popup is open, repaints do nothing here and the timer decides when to close
            // it.
            if (popup == null)
            {
                panel = null;
                savedComponent = c;
                if ((c instanceof JToolTip) && (((JToolTip) c).getComponent() != null))
                {
                    savedComponent = ((JToolTip) c).getComponent();
                }
                LOG.debug("paint: panel based popup : o =" + o);
                if (o instanceof JPanel)
                {
                    panel = (JPanel) o;
                }
                else if (o instanceof IPopupToolTip)
                {
                    if (c instanceof JToolTip)
                    {
                        panel = ((IPopupToolTip) o).getPopup(((JToolTip) c).getComponent());
                        savedComponent = ((JToolTip) c).getComponent();
                    }
                    else
                    {
                        panel = ((IPopupToolTip) o).getPopup(c);
                    }
                    LOG.trace(" %%%%%%%%%%% Save Component initialized to " + savedComponent.getName());
                }

                if (panel != null)
                {
                    LOG.debug("paint: panel based popup: panel = " + panel);
                    // Listeners are attached before the popup is created, so hiding the panel or
                    // adding children to it is handled from the start.
                    panel.addComponentListener(listener);
                    panel.addContainerListener(containerAdapter);
                    addMouseListener(c);
                    panel.setBorder(c.getBorder());
                    panel.setBackground(c.getBackground());
                    try
                    {
                        // If the pointer location cannot be read, the previous savedX and savedY
                        // are reused.
                        Point pt = MouseInfo.getPointerInfo().getLocation();
                        savedX = pt.x + 5;
                        savedY = pt.y - 5;
                    }
                    catch (Exception e)
                    {
                        LOG.debug("Exception " + e);
                    }

                    popup = PopupFactory.getSharedInstance().getPopup(c, panel, savedX, savedY);
                    // Baseline the timer compares against to detect movement to another node, row
                    // or cell.
                    currentSelection = getSelection(savedComponent);

                    // An empty panel is never shown: the popup is discarded and the timer is not
                    // started.
                    if (panel.getComponentCount() != 0)
                    {
                        Component[] textlist;

                        // Reads only the direct children of the panel's first child, unlike
                        // componentAdded, which goes through the scroll pane.
                        textlist = ((JPanel) panel.getComponent(0)).getComponents();
                        StringBuilder text = new StringBuilder();
                        for (Component t : textlist)
                        {
                            if (t instanceof JLabel)
                            {
                                text.append(((JLabel) t).getText());
                            }
                            else if (t instanceof JEditorPane)
                            {
                                text.append(((JEditorPane) t).getText());
                            }
                            else if (t instanceof JSeparator)
                            {
                                text.append("<br/>-------------------------------<br/>");
                            }
                        }
                        // The text goes to the JComponent under the pointer inside the owner when
                        // there is one, otherwise to the owner, or to the tooltip itself when it
                        // has no owner.
                        if (c instanceof JToolTip)
                        {
                            JComponent component = ((JToolTip) c).getComponent();
                            if (component != null)
                            {
                                JComponent selection = getSelectedComponent(component);
                                if (selection != component)
                                {
                                    selection.putClientProperty("ToolTipText", text.toString());
                                }
                                else
                                {
                                    component.putClientProperty("ToolTipText", text.toString());
                                }
                            }
                            else
                            {
                                ((JToolTip) c).putClientProperty("ToolTipText", text.toString());
                            }
                        }
                        else
                        {
                            c.putClientProperty("ToolTipText", text.toString());
                        }
                        if (contentDisplay)
                        {
                            LOG.info("tooltip content " + text.toString());
                        }
                        panel.setVisible(true);
                        popup.show();
                        currentTimer.start();
                    }
                    else
                    {
                        popup.hide();
                        popup = null;
                    }
                }
            }
        }
    }

    /**
     * Converts the pointer to c's coordinates and returns the JComponent held by the tree node,
     * list row or table cell under it; c is returned when nothing matches or any step throws.
     */
    public static JComponent getSelectedComponent(JComponent c)
    {
        JComponent selectedComponent = c;
        try
        {
            Point pt = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(pt, c);
            if (c instanceof JTree)
            {
                TreePath path = ((JTree) c).getPathForLocation(pt.x, pt.y);
                if (path != null)
                {
                    // Only DefaultMutableTreeNode is handled; another node type throws a
                    // ClassCastException, which the catch turns into returning c.
                    DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
                    if (tn != null)
                    {
                        Object obj = tn.getUserObject();
                        if (obj instanceof JComponent)
                        {
                            selectedComponent = (JComponent) obj;
                        }
                    }
                }
            }
            else if (c instanceof JList)
            {
                for (int i = 0; i < ((JList) c).getModel().getSize(); i++)
                {
                    Rectangle rec = ((JList) c).getCellBounds(i, i);
                    // The first row whose bounds contain the pointer decides: its element is
                    // returned if it is a JComponent, otherwise c.
                    if (rec.contains(pt))
                    {
                        Object obj = ((JList) c).getModel().getElementAt(i);
                        if (obj instanceof JComponent)
                        {
                            selectedComponent = (JComponent) obj;
                        }
                        return selectedComponent;
                    }
                }
            }
            else if (c instanceof JTable)
            {
                boolean foundCell = false;
                int rowIndex = 0;
                // Scans view rows and columns, converting the hit cell's view indices to model
                // indices before reading its value; foundCell ends the outer loop after the inner
                // break.
                while ((rowIndex < ((JTable) c).getModel().getRowCount()) && !foundCell)
                {
                    int colIndex = 0;
                    while ((colIndex < ((JTable) c).getModel().getColumnCount()))
                    {
                        Rectangle rec = ((JTable) c).getCellRect(rowIndex, colIndex, true);
                        if (rec.contains(pt))
                        {
                            int colModel = ((JTable) c).convertColumnIndexToModel(colIndex);
                            int rowModel = ((JTable) c).convertRowIndexToModel(rowIndex);
                            Object obj = ((JTable) c).getModel().getValueAt(rowModel, colModel);

                            if (obj instanceof JComponent)
                            {
                                selectedComponent = (JComponent) obj;
                            }
                            foundCell = true;
                            break;
                        }
                        colIndex++;
                    }
                    rowIndex++;
                }
            }
        }
        catch (Exception e)
        {
            LOG.debug("Exception " + e);
        }
        return selectedComponent;
    }

    /**
     * This value is what the timer compares by reference to detect a change of selection.
     */
    public static Object getSelection(JComponent c)
    {
        return getToolTipSelection(c).getSelection();
    }

    /**
     * Returns coordinates with the selection: pixel coordinates and the last path node for a tree,
     * the row index in x for a list, model row and column for a table. Defaults are c itself at
     * (0, 0) when nothing is hit or an exception is caught.
     */
    public static ToolTipSelection getToolTipSelection(JComponent c)
    {
        Object cSelection = c;
        int x = 0;
        int y = 0;
        try
        {
            Point pt = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(pt, c);

            if (c instanceof JTree)
            {
                TreePath path = ((JTree) c).getPathForLocation(pt.x, pt.y);
                if (path != null)
                {
                    x = pt.x;
                    y = pt.y;
                    cSelection = path.getLastPathComponent();
                }
            }
            else if (c instanceof JList)
            {
                for (int i = 0; i < ((JList) c).getModel().getSize(); i++)
                {
                    Rectangle rec = ((JList) c).getCellBounds(i, i);
                    if (rec.contains(pt))
                    {
                        x = i;
                        cSelection = ((JList) c).getModel().getElementAt(i);
                        break;
                    }
                }
            }
            else if (c instanceof JTable)
            {
                boolean foundCell = false;

                JTable table = (JTable) c;

                // Both calls return -1 when the pointer is outside every row or column; if the
                // model lookup then throws, the selection stays the table itself.
                int row = table.rowAtPoint(pt);
                int col = table.columnAtPoint(pt);
                
                // if neither row nor col is -1,
                // then the point is over a cell
                foundCell = (row != -1 && col != -1);
                
                cSelection = table.getModel().getValueAt(row, col);
                // For String values the renderer's label text replaces the raw value, so the
                // selection is what the cell displays; the renderer is always asked with focus set
                // to true.
                if (cSelection!=null && cSelection instanceof String)
                {
                    TableCellRenderer renderer = table.getCellRenderer(row, col);
                    if(renderer != null)
                    {
                        boolean selected = table.getSelectionModel() != null ? table.getSelectionModel().isSelectedIndex(row) : false;
                        boolean hasFocus = true;
                        java.awt.Component component = renderer.getTableCellRendererComponent(table, cSelection, selected, hasFocus, row, col);
                        if(component instanceof JLabel)
                        {
                            cSelection = ((JLabel)component).getText();
                        }
                    }
                }
                // Outside any cell the selection becomes the empty string; inside, x and y get the
                // model row and column.
                if (!foundCell)
                {
                    cSelection = "";
                }
                else
                {
                    x = ((JTable) c).convertRowIndexToModel(row);
                    y = ((JTable) c).convertColumnIndexToModel(col);
                }
            }
        }
        catch (Exception e)
        {
            LOG.debug("Exception " + e);
        }
        return new ToolTipSelection(x, y, cSelection);
    }

    /**
     * With a panel popup open, only that popup is closed and its listeners are detached; otherwise
     * unregistered components are uninstalled by a fresh original delegate.
     */
    public void uninstallUI(JComponent c)
    {
        if (popup != null)
        {
            LOG.trace(" +++++ uninstall UI - popup.hide");
            popup.hide();
            panel.removeComponentListener(listener);
            panel.removeContainerListener(containerAdapter);
            popup = null;
        }
        else
        {
            if (getObject(c) == null)
            {
                try
                {
                    ((ComponentUI) createUIMethod.invoke(null, new Object[] { c })).uninstallUI(c);
                }
                catch (Exception e)
                {
                    LOG.fatal("uninstallUI", e);
                }
            }
        }
    }

}
