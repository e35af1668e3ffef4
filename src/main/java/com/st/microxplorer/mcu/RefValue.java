package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Objects;

/**
 * This class is used as a container for parameter values identified at
 * the reference level in the MCU.
 * 
 */
public class RefValue
{
  /** Parameter comment. */
  private String               comment   = "";
  /** Parameter value. */
  private String               value     = "";
  /** Parameter conditions. */
  private String               condition = null;
  /** Parameter diagnostic */
  private String               diagnostic = null;
  /** Parameter semaphore */
  private ArrayList<RefParameterSemaphore> semaphore = new ArrayList<>();


  /** get the parameter comment.
   * @return the parameter comment.
   */
  public String getComment()
  {
    return comment;
  }
  
  /**
   * set the parameter comment.
   * @param cmt the parameter comment to set
   */
  public void setComment(String cmt)
  {
    this.comment = cmt;
  }
  
  /**
   * add the semaphore to the possibleValue
   */
  public void addSemaphore(RefParameterSemaphore cur)
  {
    semaphore.add(cur);
  }
  
  public ArrayList<RefParameterSemaphore> getSemaphore()
  {
    return semaphore;
  }
  
  /** get the parameter condition.
   * @return the parameter condition.
   */
  public String getCondition()
  {
    return condition;
  }
  
  /** get the parameter diagnostic.
   * @return the parameter diagnostic.
   */
  public String getDiagnostic()
  {
    return diagnostic;
  }
  
  /** get the parameter value.
   * @return the parameter value.
   */
  public String getValue()
  {
    return value;
  }

  /** the default constructor.
   * @param name name or value of the parameter.
   * @param text text comment.
   */
  public RefValue(String name, String text)
  {
    // The literal text "null" becomes a real null value; a null name throws NullPointerException
    // here.
    if (name.equals("null"))
    {
      value = null;
    }
    else
    {
      value = name;
    }
    comment = text;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof RefValue)
    {
      RefValue ref = (RefValue) o;
      // Value is compared with Objects.equals because it may be null, but comment is compared
      // directly, so a null comment throws. hashCode is not overridden, so hash-based collections
      // will not match equal instances.
      if (comment.equals(ref.comment) && Objects.equals(value, ref.value))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * add a condition to the possibleValue
   * @param errorCond the condition to set.
   * @param errorDiag the diagnostic to set if the condition is not valid.
   */
  public void addCondition(String errorCond, String errorDiag)
  {
    // Each call replaces the previous condition and diagnostic; only one pair is kept.
    condition = errorCond;
    diagnostic = errorDiag;
  }

  /**
   * check if the value is in used in the current context, depending on the given logical parser.
   * @param parser the logical parser to evaluate the condition for the possible value.
   * @return true if the value is valid given the current condition context
   */
  public boolean isInUse(LogicalParser parser)
  {
    // With no condition the value is always in use, and the parser is not touched, so it may be
    // null in that case only.
    if (condition != null && !parser.checkCondition(condition))
    {
      return false;      
    }
    return true;
  }
}
