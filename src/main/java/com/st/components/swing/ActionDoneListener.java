package com.st.components.swing;

/**
 * The Interface ActionDoneListener.
 */
public interface ActionDoneListener {

  /** The Constant APPLY. */
  public static final Integer APPLY = 0;

  /** The Constant OK. */
  public static final Integer OK = 1;

  /** The Constant CANCEL. */
  public static final Integer CANCEL = 2;

  /** The Constant UPDATE. */
  public static final Integer UPDATE = 3;

  /** The Constant RESTORE. */
  public static final Integer RESTORE = 4;

  /**
   * Done.
   * 
   * @param source
   *          the source
   * @param message
   *          the message
   */
  void done(Object source, Object message);

  /**
   * Done.
   * 
   * @param source
   *          the source
   * @param message
   *          the message
   * @param score
   *          the score
   */
  void done(Object source, Object message, Object score);
}
