package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/***
 * Class to manage an element 'pinout'
 */
public class Pinout implements PdscXmlConstants
  {
    /**
     * 'pin' and 'signal' are both required when read from XML; the other fields are optional.
     */
    private String m_sPin          = "";
    private String m_sSignal       = "";
    private String m_sLabel        = "";
    private String m_sMode         = "";
    /**
     * Condition is set only from XML, by setCondition or by copying; the application constructor
     * leaves it empty.
     */
    private String m_sCondition    = "";

    private boolean  m_bCompliant  = true;


    /*
     * =============================================================================================
     *      PUBLIC
     *           FUNCTIONS
     * =============================================================================================
     */


    /*
     * =============================================================================================
     * Class 'Pinout' constructor
     *    Construction for usage in the graphic application
     * =============================================================================================
     */

    public Pinout (String  sPin,  String  sSignal,  String  sLabel,  String  sMode)
      {
        // No compliance check is made here; empty pin or signal values are kept and still written
        // by addNode.
        m_sPin     = sPin;
        m_sSignal  = sSignal;
        m_sLabel   = sLabel;
        m_sMode    = sMode;

      } /* end of Pinout constructor */


    /*
     * =============================================================================================
     * Class 'Pinout' constructor
     *    Create a new Pinout with "clPinout" datas (deep copy)
     * =============================================================================================
     */

    public Pinout (Pinout  clPinout)
      {
        // All fields are immutable strings or a boolean, so copying the fields gives a full
        // independent copy.
        m_sPin       = clPinout.m_sPin;
        m_sSignal    = clPinout.m_sSignal;
        m_sLabel     = clPinout.m_sLabel;
        m_sMode      = clPinout.m_sMode;
        m_sCondition = clPinout.m_sCondition;
        m_bCompliant = clPinout.m_bCompliant;

      } /* end of Pinout constructor */


    /*
     * =============================================================================================
     * Class 'Pinout' constructor
     *    Construction for importing XML
     * =============================================================================================
     */

    public Pinout (Node  clNode)
      {
        // Unlike the other XML constructors, compliance starts true here and is cleared only by a
        // failed check.
        if (clNode.getNodeName().equals ("pinout") == true)
          {
            /* Init datas, with attributes */
            NamedNodeMap clNodeMap = clNode.getAttributes();

            /* xml tag 'pin' */

            if (clNodeMap.getNamedItem ("pin") != null)
              {
                m_sPin = clNodeMap.getNamedItem ("pin").getNodeValue();
              }

            /* xml tag 'signal' */

            if (clNodeMap.getNamedItem ("signal") != null)
              {
                m_sSignal = clNodeMap.getNamedItem ("signal").getNodeValue();
              }

            // Checked before the optional attributes are read; an absent or empty 'pin' or
            // 'signal' makes the pinout rejected.
            if (m_sPin.isEmpty() || m_sSignal.isEmpty())
              {
                m_bCompliant = false;
              }

            /* xml tag 'label' */

            if (clNodeMap.getNamedItem ("label") != null)
              {
                m_sLabel = clNodeMap.getNamedItem ("label").getNodeValue();
              }

            /* xml tag 'mode' */

            if (clNodeMap.getNamedItem ("mode") != null)
              {
                m_sMode = clNodeMap.getNamedItem ("mode").getNodeValue();
              }

            /* xml tag 'condition' */

            if (clNodeMap.getNamedItem ("condition") != null)
              {
                m_sCondition = clNodeMap.getNamedItem ("condition").getNodeValue();
              }
          }
        else
          {
            // A node with another name is not compliant, and all fields stay empty.
            m_bCompliant = false;
          }

      } /* end of Pinout constructor */


    /*
     * =============================================================================================
     * Check if compliant XML pinout tag
     * =============================================================================================
     */

    public  boolean  isCompliant()
      {
        return  m_bCompliant;

      } /* end of isCompliant */


    /*
     * =============================================================================================
     * Get node XML for this Pinout object
     *    clDocument  = XML master
     * =============================================================================================
     */

    public Node addNode (Document  clDocument) 
      {
        /* xml node 'pinout' */

        Element clPinout = clDocument.createElement ("pinout");

        /* xml attribute 'pin' */

        clPinout.setAttribute ("pin", m_sPin);

        /* xml attribute 'signal' */

        clPinout.setAttribute ("signal", m_sSignal);

        /* xml attribute 'label' */

        if (  ! m_sLabel.isEmpty())
          {
            // 'pin' and 'signal' are always written, even if empty; label, mode and condition only
            // when non-empty.
            clPinout.setAttribute ("label", m_sLabel);
          }

        /* xml attribute 'mode' */

        if (  ! m_sMode.isEmpty())
          {
            clPinout.setAttribute ("mode", m_sMode);
          }

        /* xml attribute 'condition' */

        if (  ! m_sCondition.isEmpty())
          {
            clPinout.setAttribute ("condition", m_sCondition);
          }

        return  clPinout;

      } /* end of addNode */


    /*
     * =============================================================================================
     * Get the complete string name of this Pinout object
     * =============================================================================================
     */

    @Override
    public String  toString()
      {
        // Example: pin "PA5", signal "GPIO", label "LED" give "[PA5] GPIO (LED)"; with no label
        // the bracketed part is left off.
        String  sDisplayName = "[" + m_sPin + "] " + m_sSignal;

        if ( ! m_sLabel.isEmpty())
          {
            sDisplayName += (" (" + m_sLabel + ")");
          }

        return  sDisplayName;

      } /* end of toString */


    /*
     * =============================================================================================
     * Get/Set the PIN value of this Pinout object
     * =============================================================================================
     */

    public String getPin()
      {
        return  m_sPin;
      }

    public void setPin (String  sPin)
      {
        m_sPin =  sPin;
      }


    /*
     * =============================================================================================
     * Get/Set the SIGNAL value of this Pinout object
     * =============================================================================================
     */

    public String getSignal()
      {
        return  m_sSignal;
      }

    public void setSignal (String  sSignal)
      {
        m_sSignal =  sSignal;
      }


    /*
     * =============================================================================================
     * Get/Set the LABEL value of this Pinout object
     * =============================================================================================
     */

    public String getLabel()
      {
        return  m_sLabel;
      }

    public void setLabel (String  sLabel)
      {
        m_sLabel =  sLabel;
      }


    /*
     * =============================================================================================
     * Get/Set the MODE value of this Pinout object
     * =============================================================================================
     */

    public String getMode()
      {
        return  m_sMode;
      }

    public void setMode (String  sMode)
      {
        m_sMode =  sMode;
      }


    /*
     * =============================================================================================
     * Get/Set the CONDITION value of this Pinout object
     * =============================================================================================
     */

    public String getCondition()
      {
        return  m_sCondition;
      }

    public void setCondition (String  sCondition)
      {
        m_sCondition =  sCondition;
      }


  } /* end of Pinout class */
