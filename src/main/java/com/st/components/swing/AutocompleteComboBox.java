package com.st.components.swing;

import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.components.util.Searchable;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An autocompletion Combobox implementation.
 */

public class AutocompleteComboBox extends JComboBox {

  /** Logger. */
  static final Logger LOGGER = LogManager.getLogger();

  /** The serial version UID. */
  static final long serialVersionUID = 4321421L;

  /** The searchable used by the Combobox. */
  protected Searchable searchable;

  /** The current input text. */
  protected String inputText = "";

  /** The document listener for the current edition component. */
  protected DocumentListener doclistener = null;

  /** True if editing. */
  protected boolean isEditing;

  /** Show the popup at each update time. */
  protected boolean showPopupAtUpdateTime = false;

  /** The text component. */
  protected JTextComponent textComponent;

  /** True if the current input key is an arrow key. */
  protected boolean arrowKey = false;

  /** True if the current input key is 'return'. */
  protected boolean enterKey = false;

  /**
   * To avoid recursive calls of the cell renderer.
   */
  private int nestedRendererCalls = 0;

  /**
   * Construct the Searchable combobox.
   * 
   */
  public AutocompleteComboBox(Searchable s) {
    // register the searchable object
    this.searchable = s;
    // set the combobox editable
    this.setEditable(true);
    // get the document listener and update the autocompletion
    final Component c = this.getEditor().getEditorComponent();
    if (c instanceof JTextComponent) {
      this.textComponent = (JTextComponent) c;
      // install a document listener on the current component
      this.doclistener = this.createDocListener();
      // The first search runs before the listener is attached, so the item list is filled from the
      // empty starting text.
      this.update();
      this.textComponent.getDocument().addDocumentListener(this.doclistener);
      final ComboMultiListener multiList = new ComboMultiListener();
      this.textComponent.addFocusListener(multiList);
      this.textComponent.addKeyListener(multiList);
      this.setRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          String item = (String) value;
          // Reading the visible index range can call this renderer again; nested calls only set
          // plain text, so they do not recurse.
          if (AutocompleteComboBox.this.nestedRendererCalls > 0) {
            this.setText(item);
            return this;
          } else {
            try {
              AutocompleteComboBox.this.nestedRendererCalls = 1;
              boolean isIndexVisible = index >= list.getFirstVisibleIndex()
                  && index <= list.getLastVisibleIndex();
              AutocompleteComboBox.this.nestedRendererCalls = 0;
              this.setText(isIndexVisible ? AutocompleteComboBox.this.highlightItem(item) : item);
            } catch (ArrayIndexOutOfBoundsException e) {
              AutocompleteComboBox.this.nestedRendererCalls = 0;
              // Falls back to the plain text when the visible-index lookup throws while the list
              // is being rebuilt.
              this.setText(item);
            }
            return this;
          }
        }
      });
    } else {
      throw new IllegalStateException("Editing component is not a JTextComponent!");
    }
  }

  /**
   * Create the document listener for the text component. BEWARE: The document listener is not
   * installed on the document in this method; the caller has to add it to the document of the
   * text component to correctly react on user type.
   * 
   * @return the created document listener
   */
  protected DocumentListener createDocListener() {
    // Also stores the new listener in the field, so the add and remove calls in update() and
    // force() act on the listener that is currently installed.
    this.doclistener = new DocumentListener() {
      // Gives notification that an attribute or set of
      // attributes changed.
      @Override
      public void changedUpdate(DocumentEvent arg0) {
      }

      // Gives notification that there was an insert into
      // the document.
      @Override
      public void insertUpdate(DocumentEvent arg0) {
        AutocompleteComboBox.this.update();
      }

      // Gives notification that a portion of the document
      // has been removed.
      @Override
      public void removeUpdate(DocumentEvent arg0) {
        AutocompleteComboBox.this.update();
      }
    };
    return this.doclistener;
  }

  /**
   * Show the popup at each update time.
   * 
   * @param show
   */
  public void showPopupOnUpdate(boolean show) {
    this.showPopupAtUpdateTime = show;
  }

  /**
   * Return the Searchable object associated to this combobox.
   * 
   * @return the searchable
   */
  public Searchable getSearchable() {
    return this.searchable;
  }

  /**
   * Replace the Searchable.
   * 
   * @param searchable
   */
  public void setSearchable(Searchable searchable) {
    this.searchable = searchable;
  }

  /**
   * Force the combobox to appear with a uniq proposition.
   * 
   * @param obj
   */
  public void force(final Object obj) {
    // update item list must be done later
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (AutocompleteComboBox.this.textComponent == null) {
          return;
        }
        // replace the model
        List<String> founds = new ArrayList<String>(AutocompleteComboBox.this.searchable.get(obj));
        // When the search returns nothing, the combobox is left unchanged.
        if (!founds.isEmpty()) {
          // stop the throwing of the setSelectedItem
          AutocompleteComboBox.this.isEditing = true;
          // remove the document listener
          AutocompleteComboBox.this.textComponent.getDocument().removeDocumentListener(
              AutocompleteComboBox.this.doclistener);
          // memorise the caret position
          int caret = AutocompleteComboBox.this.textComponent.getCaretPosition();

          // save the action listeners for non firing the combobox at update
          ActionListener[] saveaction = AutocompleteComboBox.this.removeActionListeners();
          AutocompleteComboBox.this.removeAllItems();
          AutocompleteComboBox.this.addItem(obj);
          // The saved position can be beyond the new text length, so it is clamped as in update().
          if (caret > AutocompleteComboBox.this.textComponent.getText().length()) {
            caret = AutocompleteComboBox.this.textComponent.getText().length();
          }
          AutocompleteComboBox.this.textComponent.setCaretPosition(caret);
          // replace the action
          AutocompleteComboBox.this.addActionListeners(saveaction);
          AutocompleteComboBox.this.fireActionEvent();

          // re-set the document listener
          AutocompleteComboBox.this.textComponent.getDocument().addDocumentListener(
              AutocompleteComboBox.this.doclistener);
        }
      }
    });
  }

  /**
   * Perform the autocompletion on the current input.
   */
  public void update() {
    // upgrade the Item list later
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // not for arrow keys
        if (AutocompleteComboBox.this.arrowKey) {
          return;
        }

        // Setting the flag tells focusGained that the field was edited, so it may open the popup.
        AutocompleteComboBox.this.isEditing = true;
        if (AutocompleteComboBox.this.textComponent == null) {
          return;
        }
        // remove the document listener
        AutocompleteComboBox.this.textComponent.getDocument().removeDocumentListener(
            AutocompleteComboBox.this.doclistener);
        // memorise current text
        AutocompleteComboBox.this.inputText = AutocompleteComboBox.this.textComponent.getText();
        // memorise the caret position
        int caret = AutocompleteComboBox.this.textComponent.getCaretPosition();
        // replace the model
        List<String> founds = new ArrayList<String>(AutocompleteComboBox.this.searchable
            .search(AutocompleteComboBox.this.inputText));
        Collections.sort(founds, new NaturalOrderComparatorNZ());
        // verrouillage sur le focus lost à cause de addItem()
        AutocompleteComboBox.this.setEditable(false);
        // sauvegarde des actions
        ActionListener[] saveaction = AutocompleteComboBox.this.removeActionListeners();

        AutocompleteComboBox.this.removeAllItems();
        for (String s : founds) {
          AutocompleteComboBox.this.addItem(s);
        }

        // Remplacement des actions
        AutocompleteComboBox.this.addActionListeners(saveaction);
        AutocompleteComboBox.this.fireActionEvent();
        AutocompleteComboBox.this.setEditable(true);
        // showPopup
        if (!founds.isEmpty() && AutocompleteComboBox.this.showPopupAtUpdateTime) {
          AutocompleteComboBox.this.setPopupVisible(true);
        }
        // replacer le caret
        AutocompleteComboBox.this.textComponent.setText(AutocompleteComboBox.this.inputText);
        // The typed text can be shorter than the saved caret position, so the caret is clamped to
        // avoid IllegalArgumentException.
        if (caret > AutocompleteComboBox.this.textComponent.getText().length()) {
          caret = AutocompleteComboBox.this.textComponent.getText().length();
        }
        AutocompleteComboBox.this.textComponent.setCaretPosition(caret);

        // re-install the document listener
        AutocompleteComboBox.this.textComponent.getDocument().addDocumentListener(
            AutocompleteComboBox.this.doclistener);
      }
    });
  }

  protected String startHighlight() {
    return "<strong>";
  }

  protected String endHighlight() {
    return "</strong>";
  }

  /**
   * Return the corresponding HTML text of the string item, with 'inputText' in bold (strong)
   * faces..
   * 
   * @param item
   * @return the highlighted text
   */
  protected String highlightItem(String item) {
    // An empty input would match at every position, so the item is returned unchanged.
    if (this.inputText.isEmpty()) {
      return item;
    }
    String lowerItem = item.toLowerCase();
    String lowerInputText = this.inputText.toLowerCase();
    if (!lowerItem.contains(lowerInputText)) {
      return item;
    }

    String htmlText = "<html>";
    int startIndex;
    int endIndex;
    int currentIndex = 0;
    while (currentIndex < item.length()) {
      // Matching ignores case, but the output keeps the item's own case. Indexes in lowerItem are
      // assumed to line up with item, so they can drift if lower-casing changes the length; for
      // example, input "ab" on item "xAbyab" gives "x<strong>Ab</strong>y<strong>ab</strong>".
      startIndex = lowerItem.indexOf(lowerInputText, currentIndex);
      if (startIndex < 0) {
        break;
      }
      endIndex = startIndex + this.inputText.length();
      htmlText += item.substring(currentIndex, startIndex);
      htmlText += this.startHighlight() + item.substring(startIndex, endIndex) + this.endHighlight();
      currentIndex = endIndex;
    }
    htmlText += item.substring(currentIndex);
    htmlText += "</html>";
    return htmlText;
  }

  /**
   * method to change the content of the selection box. Returns the number of matching items.
   * 
   * @return the number of matching items
   */
  protected int updateItems() {
    List<String> items = new ArrayList<String>(this.searchable.search(this.inputText));
    // Sorted in natural String order, unlike update(), which uses NaturalOrderComparatorNZ.
    Collections.sort(items);
    this.removeAllItems();
    for (String s : items) {
      this.addItem(s);
    }
    return items.size();
  }

  protected void updateItems(List<String> items) {
    // Replaces the searchable's whole content with the given items, so later searches see only
    // this list.
    this.searchable.clearAll();
    this.searchable.addItemList(items);
    this.removeAllItems();
    for (String s : items) {
      this.addItem(s);
    }
  }

  /**
   * Initialize the current Combobox as in its initial state (as in its constructor).
   * 
   */
  public void init() {
    this.arrowKey = false;
    this.enterKey = false;
    // clear the selection without firing the action listeners
    ActionListener[] saveactions = this.removeActionListeners();
    // Clearing the selection with no listeners attached means no action event reaches the client.
    this.setSelectedItem(null);
    this.addActionListeners(saveactions);
    this.update();
  }

  /**
   * Save the actions listener and remove them from the current View.
   * 
   * @return the removed action listeners
   */
  public ActionListener[] removeActionListeners() {
    ActionListener[] saveactions = this.getActionListeners();
    for (ActionListener saveaction : saveactions) {
      this.removeActionListener(saveaction);
    }
    return saveactions;
  }

  /**
   * Add the given action listeners back on the current Component.
   * 
   * @param listeners
   */
  public void addActionListeners(ActionListener[] listeners) {
    for (ActionListener saveaction : listeners) {
      this.addActionListener(saveaction);
    }
  }

  /**
   * multi listener (keyAdapter and FocusAdapter in the same time).
   */
  class ComboMultiListener implements FocusListener, KeyListener {

    /**
     * when focus is gained, show the popup if there are several possible choices the isEditing flag
     * allows to know if the focus was gained after editing (rather than by a click on display of
     * the before-editing note!).
     */
    @Override
    public void focusGained(FocusEvent evt) {
      if (AutocompleteComboBox.this.textComponent.getText().length() > 0
          && AutocompleteComboBox.this.isEditing) {
        // verify if the current text contains one element
        if (!AutocompleteComboBox.this.enterKey
            && (AutocompleteComboBox.this.getItemCount() > 1 || ((AutocompleteComboBox.this
                .getItemCount() == 1) && (!AutocompleteComboBox.this.textComponent.getText()
                .equalsIgnoreCase(AutocompleteComboBox.this.getItemAt(0).toString()))))) {
          AutocompleteComboBox.this.setPopupVisible(true);
        }
        AutocompleteComboBox.this.textComponent.setCaretPosition(AutocompleteComboBox.this.textComponent
            .getCaretPosition());
      }
      AutocompleteComboBox.this.enterKey = false;
      // Both flags are reset here, so each edit can open the popup at most once.
      AutocompleteComboBox.this.isEditing = false;
    }

    /**
     * when focus is lost permanently to a button while editing, give the focus back to the text
     * component.
     * 
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent evt) {
      AutocompleteComboBox.this.arrowKey = false;
      if (AutocompleteComboBox.this.isEditing) {
        // the isEditing flag is twinned: it shows
        // the popup only when the field has been edited
        // not by a click after having an old-edited text
        if (!evt.isTemporary()) {
          // A permanent focus move to a button while editing gives focus back to the text field,
          // so typing is not interrupted.
          if (evt.getOppositeComponent() instanceof JButton) {
            // focus on the text component
            AutocompleteComboBox.this.textComponent.requestFocusInWindow();
          }
        }
      }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * at each key press, remember whether an arrow key or the 'return' key was pressed.
     * 
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
      int[] arrowsKeyCodes = {KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_PAGE_UP,
          KeyEvent.VK_PAGE_DOWN};
      AutocompleteComboBox.this.arrowKey = false;
      for (int code : arrowsKeyCodes) {
        if (e.getKeyCode() == code) {
          AutocompleteComboBox.this.arrowKey = true;
          break;
        }
      }
      AutocompleteComboBox.this.enterKey = false;
      // Key code 10 is KeyEvent.VK_ENTER; Enter runs a fresh search and stops focusGained from
      // opening the popup.
      if (e.getKeyCode() == 10) {
        // the focus will not be for the popup
        AutocompleteComboBox.this.enterKey = true;
        AutocompleteComboBox.this.update();
      }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
  }
}
