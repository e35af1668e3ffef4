/*
 * Models one 'feature' element of a board: it is read from a DOM node, edited through setters, and
 * written back as a new DOM element. The XML constructor reads the type, n, m, u and name
 * attributes and keeps only the compliant 'ipInstance' and 'pinout' children. Each 'ipInstance'
 * child is parsed the same way by IpInstance, one level down. Whenever the type is set from XML or
 * through setFeatureType, searchTypeInfo fills the display name and peripheral flag from a
 * constant table. addNode walks the same tree in reverse, and its iTypePDSC argument decides which
 * attributes and children are written. The numeric getters parse the stored strings on demand and
 * fall back to 0 when parsing fails.
 */
package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * Class to manage an element 'feature' in tag 'board'
 */
public class BoardFeature implements PdscXmlConstants
  {
    /**
     * Key looked up in BoardFeaturesListCte by searchTypeInfo; if it is empty, addNode writes a
     * 'feature' element with no attributes or children.
     */
    private String m_sTypeFeature  = "";
    private String m_sName         = "";
    /**
     * The n, m and u values are kept as raw attribute text; getNValue, getMValue and getUValue
     * parse them only when called.
     */
    private String m_sNValue       = "";
    private String m_sMValue       = "";
    private String m_sUValue       = "";

    /**
     * Derived from m_sTypeFeature by searchTypeInfo, never read from XML; returned by
     * getFeatureName.
     */
    private String m_sTypeUserName = "";
    private boolean m_bPeripheral;

    /**
     * Child objects in document order; addNode serialises them in this same order.
     */
    private List<IpInstance>  ipInstanceList = new ArrayList<IpInstance>();
    private List<Pinout>      pinoutList     = new ArrayList<Pinout>();
    /**
     * Starts true for objects built in code; only the XML constructor sets it to false, and clears
     * it only when a 'type' attribute is found.
     */
    private boolean           m_bCompliant   = true;


    /*
     * =============================================================================================
     *      PUBLIC
     *           FUNCTIONS
     * =============================================================================================
     */


    /*
     * =============================================================================================
     * Class 'BoardFeature' constructor
     *    Construction for usage in the graphic application
     * =============================================================================================
     */

    public BoardFeature (String sTypeFeature)
      {
        // searchTypeInfo is not called here, so getFeatureName stays empty and isPeripheralFeature
        // stays false until setFeatureType is used.
        m_sTypeFeature = sTypeFeature;

      } /* end of Board Feature constructor */


    /*
     * =============================================================================================
     * Class 'BoardFeature' constructor
     *    Create a new BoardFeature with "clFeature" datas (deep copy)
     * =============================================================================================
     */

    public BoardFeature (BoardFeature clFeature)
      {
        // The derived user name and peripheral flag are copied as they are rather than recomputed,
        // so the copy matches the source even if the table lookup found nothing.
        m_sTypeFeature  = clFeature.m_sTypeFeature;
        m_sName         = clFeature.m_sName;
        m_sNValue       = clFeature.m_sNValue;
        m_sMValue       = clFeature.m_sMValue;
        m_sUValue       = clFeature.m_sUValue;
        m_sTypeUserName = clFeature.m_sTypeUserName;
        m_bPeripheral   = clFeature.m_bPeripheral;
        m_bCompliant    = clFeature.m_bCompliant;

        // Each child is rebuilt through its own copy constructor, so later edits to the copy's
        // children do not reach the source's children.
        for (IpInstance  clIpInstance  : clFeature.ipInstanceList)
          {
            ipInstanceList.add (new IpInstance (clIpInstance));
          }

        for (Pinout  clPinout  : clFeature.pinoutList)
          {
            pinoutList.add (new Pinout (clPinout));
          }

      } /* end of Board Feature constructor */


    /*
     * =============================================================================================
     * Class 'BoardFeature' constructor
     *    Construction for importing XML
     * =============================================================================================
     */

    public BoardFeature (Node  clNode)
      {
        // Compliance is earned only by a 'type' attribute; a node with any other name leaves every
        // field empty and the object noncompliant.
        m_bCompliant  =  false;

        if (clNode.getNodeName().equals ("feature") == true)
          {
            /* Init datas, with attributes */
            NamedNodeMap clNodeMap = clNode.getAttributes();

            /* xml tag 'type' */

            if (clNodeMap.getNamedItem ("type") != null)
              {
                // The type must be stored before searchTypeInfo runs, because that lookup reads
                // m_sTypeFeature.
                m_sTypeFeature = clNodeMap.getNamedItem ("type").getNodeValue();
                searchTypeInfo();
                m_bCompliant = true;
              }

            /* xml tag 'n' */

            if (clNodeMap.getNamedItem ("n") != null)
              {
                // Stored without checking; a non-numeric value only shows up later, when getNValue
                // returns 0.
                m_sNValue =  clNodeMap.getNamedItem ("n").getNodeValue();
              }

            /* xml tag 'm' */

            if (clNodeMap.getNamedItem ("m") != null)
              {
                m_sMValue = clNodeMap.getNamedItem ("m").getNodeValue();
              }

            /* xml tag 'u' */

            if (clNodeMap.getNamedItem ("u") != null)
              {
                m_sUValue = clNodeMap.getNamedItem ("u").getNodeValue();
              }

            /* xml tag 'name' */

            if (clNodeMap.getNamedItem ("name") != null)
              {
                m_sName = clNodeMap.getNamedItem ("name").getNodeValue();
              }

            /* xml subnodes */

            NodeList clSubNodeList = clNode.getChildNodes();

            // Walks every direct child, including whitespace text nodes; those have DOM names such
            // as "#text" and fall through to the default case.
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
              {
                Node  clSubNode = clSubNodeList.item (iCount);

                switch (clSubNode.getNodeName())
                  {
                    case "ipInstance" :
                      // A child that fails its own check (for example a pinout with no pin or no
                      // signal) is dropped without notice.
                      IpInstance  clIpInstance = new IpInstance (clSubNode);
                      if (clIpInstance.isCompliant() == true)
                        {
                          ipInstanceList.add (clIpInstance);
                        }
                      break;

                    case "pinout" :
                      Pinout  clPinout = new Pinout (clSubNode);
                      if (clPinout.isCompliant() == true)
                        {
                          pinoutList.add (clPinout);
                        }
                      break;

                    default :
                      /* Others types are ignored */
                      break;
                  }
              }
          }

      } /* end of Board Feature constructor */


    /*
     * =============================================================================================
     * Check if compliant XML board tag
     * =============================================================================================
     */

    public  boolean  isCompliant()
      {
        // True after XML import only if the node was named 'feature' and carried a 'type'
        // attribute; the children's compliance does not change it.
        return  m_bCompliant;

      } /* end of isCompliant */


    /*
     * =============================================================================================
     * Get node XML for this Board Feature object
     *    clDocument  = XML master
     *    iTypePDSC   = XML PDSC type
     * =============================================================================================
     */

    public Node addNode (Document  clDocument,  int  iTypePDSC) 
      {
        /* xml node 'feature' in 'board' */

        Element clBoardFeature = clDocument.createElement ("feature");

        /* xml attribute 'type' */

        if (  ! m_sTypeFeature.isEmpty())
          {
            // Every other attribute and all children sit inside this branch, so an empty type
            // produces a bare '<feature/>'.
            clBoardFeature.setAttribute ("type", m_sTypeFeature);

            /* xml attribute 'n' */

            if (  ! m_sNValue.isEmpty())
              {
                clBoardFeature.setAttribute ("n", m_sNValue);
              }

            /* xml attribute 'm' */

            if (  ! m_sMValue.isEmpty())
              {
                clBoardFeature.setAttribute ("m", m_sMValue);
              }

            /* xml attribute 'u' (not for type 0) */

            if ((iTypePDSC != 0) && (! m_sUValue.isEmpty()))
              {
                // With iTypePDSC 0, 'u' is left out even when set; for example n="4", u="2" is
                // written as n="4" only.
                clBoardFeature.setAttribute ("u", m_sUValue);
              }

            /* xml attribute 'name' */

            if (  ! m_sName.isEmpty())
              {
                clBoardFeature.setAttribute ("name", m_sName);
              }

            /* xml nodes 'ipInstance' */

            for (IpInstance  clIpInstance : ipInstanceList)
              {
                // iTypePDSC is passed down so IpInstance applies its own type-1-only rule to
                // defaultMode and its sub-nodes.
                Node clIpInstanceNode = clIpInstance.addNode (clDocument, iTypePDSC);
                clBoardFeature.appendChild (clIpInstanceNode);
              }

            /* xml nodes 'pinout' (type 1 only) */

            if (iTypePDSC == 1)
              {
                // Feature-level pinouts are written only for type 1; for other types they stay in
                // memory but are not written.
                for (Pinout  clPinout : pinoutList)
                  {
                    Node clPinoutNode = clPinout.addNode (clDocument);
                    clBoardFeature.appendChild (clPinoutNode);
                  }
              }
          }

        // The element is created by the document but not appended to it; the caller must append it
        // under its 'board' element.
        return  clBoardFeature;

      } /* end of addNode */


    /*
     * =============================================================================================
     * Get the complete string name of this Board Feature
     * =============================================================================================
     */

    @Override
    public String  toString()
      {
        // The type is always shown in brackets and the name is added only when present: type "LED"
        // with name "Red" gives "[LED] : Red", and with no name gives "[LED]".
        String  sDisplayName = "[" + m_sTypeFeature + "]";

        if ( ! m_sName.isEmpty())
          {
            sDisplayName += (" : " + m_sName);
          }

        return  sDisplayName;

      } /* end of toString */


    /*
     * =============================================================================================
     * Get the Type of this Board Feature object
     * =============================================================================================
     */

    public String  getFeatureType()
      {
        // Returns the raw type key, not the display name found in the table.
        return  m_sTypeFeature;

      } /* end of getFeatureType */


    /*
     * =============================================================================================
     * Get the Name of this Board Feature object
     * =============================================================================================
     */

    public String  getFeatureName()
      {
        // Returns the display name from the constant table, not the XML 'name' attribute, which
        // getName returns.
        return  m_sTypeUserName;

      } /* end of getFeatureName */


    /*
     * =============================================================================================
     * Get the Peripheral status of this Board Feature object
     * =============================================================================================
     */

    public boolean  isPeripheralFeature()
      {
        // True when the matching table row has a non-empty third column.
        return  m_bPeripheral;

      } /* end of isPeripheralFeature */


    /*
     * =============================================================================================
     * Get/Set the TYPE of this Board Feature object
     * =============================================================================================
     */

    public void setFeatureType (String  sTypeFeature)
      {
        m_sTypeFeature =  sTypeFeature;
        // Refreshes the derived user name and peripheral flag for the new type.
        searchTypeInfo();
      }


    public String getName()
      {
        return  m_sName;
      }

    public void setName (String  sName)
      {
        m_sName =  sName;
      }


    /*
     * =============================================================================================
     * Get/Set the 'N' value of this Board Feature object
     * =============================================================================================
     */

    public String getN()
      {
        return  m_sNValue;
      }

    public int getNValue()
      {
        // Text that is not a decimal integer gives 0, so 0 cannot be told apart from a bad value.
        return  valueInt (m_sNValue);
      }

    public void setN (String  sN)
      {
        m_sNValue =  sN;
      }

    public void setNValue (int  iNValue)
      {
        // Stores the decimal text form, so getN and the written 'n' attribute reflect this number.
        m_sNValue =  String.valueOf (iNValue);
      }


    /*
     * =============================================================================================
     * Get/Set the 'M' value of this Board Feature object
     * =============================================================================================
     */

    public String getM()
      {
        return  m_sMValue;
      }

    public float getMValue()
      {
        // Parses with Float.parseFloat; "1.5" gives 1.5f, and empty or bad text gives 0.0f.
        return  valueFloat (m_sMValue);
      }

    public void setM (String  sM)
      {
        m_sMValue =  sM;
      }

    public void setMValue (float  fMValue)
      {
        // String.valueOf adds a fraction part, so 3f is stored and later written as "3.0".
        m_sMValue =  String.valueOf (fMValue);
      }


    /*
     * =============================================================================================
     * Get/Set the 'U' value of this Board Feature object
     * =============================================================================================
     */

    public String getU()
      {
        // Falls back to 'n' when 'u' is empty: n="4" with no u returns "4".
        if (! m_sUValue.isEmpty())
          {
            return  m_sUValue;
          }

        return  m_sNValue;
      }

    public int getUValue()
      {
        // The same fallback as getU, in parsed form: n="4" with no u returns 4.
        if (! m_sUValue.isEmpty())
          {
            return  valueInt (m_sUValue);
          }

        return  valueInt (m_sNValue);
      }

    public void setU (String  sU)
      {
        m_sUValue =  sU;
      }

    public void setUValue (int  iUValue)
      {
        m_sUValue =  String.valueOf (iUValue);
      }


    /*
     * =============================================================================================
     * Get/Set the XML SUB-NODE 'ipInstance'
     * =============================================================================================
     */

    public List<IpInstance> getIpInstanceList()
      {
        // Returns the live list, so adding or removing through it changes this feature and what
        // addNode writes.
        return  ipInstanceList;
      }

    public void addIpInstance (IpInstance clIpInstance)
      {
        ipInstanceList.add (clIpInstance);
      }

    public void removeIpInstance (int  iIndex)
      {
        // An index out of range is ignored rather than throwing.
        if ((iIndex >= 0) && (iIndex < ipInstanceList.size()))
          {
            ipInstanceList.remove (iIndex);
          }
      }

    public void setIpInstanceList (List<IpInstance>  clIpInstanceList)
      {
        // Keeps the caller's list itself rather than a copy; later changes on either side are
        // shared.
        ipInstanceList =  clIpInstanceList;
      }


    /*
     * =============================================================================================
     * Get/Set the XML SUB-NODE 'pinout'
     * =============================================================================================
     */

    public List<Pinout> getPinoutList()
      {
        // The live list, shared like getIpInstanceList.
        return  pinoutList;
      }

    public void addPinout (Pinout clPinout)
      {
        pinoutList.add (clPinout);
      }

    public void removePinout (int  iIndex)
      {
        // An index outside 0 to size-1 is ignored.
        if ((iIndex >= 0) && (iIndex < pinoutList.size()))
          {
            pinoutList.remove (iIndex);
          }
      }

    public void setPinoutList (List<Pinout>  clPinoutList)
      {
        // Keeps the caller's list itself rather than a copy.
        pinoutList =  clPinoutList;
      }


    /*
     * =============================================================================================
     *      PRIVATE
     *            FUNCTIONS
     * =============================================================================================
     */


    /*
     * =============================================================================================
     * Search additionnal info in list
     * =============================================================================================
     */

    private void searchTypeInfo()
      {
        /* First search in the list, to know if present */

        boolean bFound = false;

        // Rows are read as [type key, display name, peripheral marker] from BoardFeaturesListCte,
        // which comes through PdscXmlConstants; when no row matches, the previous user name and
        // peripheral flag are left unchanged.
        for (int ii=0; (! bFound) && ii<BoardFeaturesListCte.length; ii++)
          {
            if (m_sTypeFeature.equals (BoardFeaturesListCte[ii][0]))
              {
                m_sTypeUserName = BoardFeaturesListCte[ii][1];
                // Any non-empty text in the third column marks the feature as peripheral; its
                // content is not examined.
                m_bPeripheral   = ! BoardFeaturesListCte[ii][2].isEmpty();
              }
          }

      } /* end of searchTypeInfo */


    /*
     * =============================================================================================
     * Convert a string number to [int]
     * =============================================================================================
     */

    private int  valueInt (String  sValue)
      {
        int iResult = 0;

        try
          {
            // Radix 10 is fixed, so "12" gives 12 while "0x0C" or an empty string throw and leave
            // the result at 0.
            iResult =  Integer.parseInt (sValue, 10);   /* Always decimal format !!!   */
          }
        catch (Exception  ee)
          {
            /* Incorrect format, ignore */
          }

        return  iResult;

      } /* end of valueInt */


    /*
     * =============================================================================================
     * Convert a string number to [float]
     * =============================================================================================
     */

    private float  valueFloat (String  sValue)
      {
        float fResult = 0.0f;

        try
          {
            // Any exception, including one from null or empty input, leaves the result at 0.0f.
            fResult =  Float.parseFloat (sValue);       /* Always decimal format !!!  */
          }
        catch (Exception  ee)
          {
            /* Incorrect format, ignore */
          }

        return  fResult;

      } /* end of valueFloat */


  } /* end of Board Feature class */
