/*
 * Holds one api entry of a pack description: it reads the class, group, optional attributes,
 * description and file list from an api DOM element, keeps them editable through accessors, and
 * writes them back as a new api element. The Node constructor fills the object and sets a
 * compliance flag that callers read through isCompliant; a rejected element leaves the optional
 * fields at their defaults. Files are held as LibraryFile objects, parsed by getAllFiles and
 * written by addNode or createNode. The getFilesPathList overloads return file names, optionally
 * only when class, group and version match.
 */
package com.st.components.pdscmanager.xml.apis;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Api implements PdscXmlConstants
{
   // Attributes
   private String m_sClass = "";
   private String m_sGroup = "";
   /**
    * Defaults to "1", so an element without an exclusive attribute, or an object built from class
    * and group only, still writes exclusive="1" in addNode and createNode.
    */
   private String m_sExclusive = "1";
   private String m_sApiVersion = "";
   private String m_sCondition = "";
   // Nodes
   private String m_sDescription = "";
   /**
    * Files are kept in document order; while parsing, only entries whose LibraryFile reports
    * compliant are added.
    */
   private List<LibraryFile> apiFilesList = new ArrayList<LibraryFile>();

   // Not a node, but an attribute for checking
   private boolean m_bCompliant;

   /**
    * Builds a compliant api from the two mandatory values without checking them; empty strings are
    * accepted here although the Node constructor would reject them.
    */
   public Api(String sCClass, String sCGroup)
   {
      m_bCompliant = true;

      m_sGroup = sCGroup;
      m_sClass = sCClass;
   }

   /**
    * Copy constructor
    * @param clApi
    */
   public Api(Api clApi)
   {
      m_sClass = clApi.m_sClass;
      m_sGroup = clApi.m_sGroup;
      m_sExclusive = clApi.m_sExclusive;
      m_sApiVersion = clApi.m_sApiVersion;
      m_sCondition = clApi.m_sCondition;
      m_sDescription = clApi.m_sDescription;
      m_bCompliant = clApi.m_bCompliant;

      // The copy gets its own list filled with new LibraryFile objects, so adding or removing
      // files on one Api does not affect the other.
      for (LibraryFile clFile : clApi.apiFilesList)
      {
         apiFilesList.add(new LibraryFile(clFile));
      }
   }

   /**
    * Parses an api element; reading stops at the first failed check, so a wrong element name or a
    * missing Cclass or Cgroup leaves the optional attributes, description and files unread and
    * isCompliant returns false.
    */
   public Api(Node clNode)
   {
      String sNodeName = clNode.getNodeName();

      m_bCompliant = true;

      // Check if root is well
      if (sNodeName.equals("api") == false)
      {
         m_bCompliant = false;
      }

      if (m_bCompliant == true)
      {
         // Get all attributes
         NamedNodeMap clNodeMap = clNode.getAttributes();

         // Absent attributes leave the field at its empty default, so a missing Cclass or Cgroup
         // fails the mandatory check below.
         if (clNodeMap.getNamedItem("Cclass") != null)
            m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();

         if (clNodeMap.getNamedItem("Cgroup") != null)
            m_sGroup = clNodeMap.getNamedItem("Cgroup").getNodeValue();

         // Check the mandatory field
         if (m_sClass.isEmpty() == true 
            || m_sGroup.isEmpty() == true)
            m_bCompliant = false;

         if (m_bCompliant == true)
         {
            if (clNodeMap.getNamedItem("exclusive") != null)
               m_sExclusive = clNodeMap.getNamedItem("exclusive").getNodeValue();

            if (clNodeMap.getNamedItem("Capiversion") != null)
               m_sApiVersion = clNodeMap.getNamedItem("Capiversion").getNodeValue();

            if (clNodeMap.getNamedItem("condition") != null)
               m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();

            // Browse children nodes 
            NodeList clSubNodeList = clNode.getChildNodes();
            // Children are scanned in order; a later description element replaces an earlier one,
            // while each files element appends to the list, so two files blocks are merged. Other
            // child names, including text nodes, fall through the switch and are ignored.
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
               Node clSubNode = clSubNodeList.item(iCount);

               switch (clSubNode.getNodeName())
               {
                  case "description":
                     m_sDescription = clSubNode.getTextContent();
                     break;

                  case "files":
                     getAllFiles(clSubNode);
                     break;
               }
            }
         }
      }
   }

   public boolean isCompliant()
   {
      return m_bCompliant;
   }

   /**
    * Always writes Cclass and Cgroup, even when empty, but skips exclusive, Capiversion, condition
    * and the description when they are empty strings. The files element comes last and is written
    * only when the list has entries.
    */
   public Node addNode(Document document)
   {
      // Create the api node
      Element nodeElement = document.createElement("api");

      // Add its attributes
      nodeElement.setAttribute("Cclass", m_sClass);
      nodeElement.setAttribute("Cgroup", m_sGroup);
      if (m_sExclusive.isEmpty() == false) nodeElement.setAttribute("exclusive", m_sExclusive);
      if (m_sApiVersion.isEmpty() == false) nodeElement.setAttribute("Capiversion", m_sApiVersion);
      if (m_sCondition.isEmpty() == false) nodeElement.setAttribute("condition", m_sCondition);

      // Add the description node
      if (m_sDescription.isEmpty() == false)
      {
         Node subNode = document.createElement("description");
         subNode.setTextContent(m_sDescription);
         nodeElement.appendChild(subNode);
      }

      // Add the file list
      addComponentFilesNode(document, nodeElement);

      return nodeElement;
   }

   /**
    * Produces the same api element as addNode, except each file is built with
    * LibraryFile.createNode through addFilesToNode instead of LibraryFile.addNode.
    */
   public Node createNode(Document clDocument)
   {
      // Create the node
      Element clNodeElement = clDocument.createElement("api");

      // Add its attributes
      clNodeElement.setAttribute("Cclass", m_sClass);
      clNodeElement.setAttribute("Cgroup", m_sGroup);
      if (m_sExclusive.isEmpty() == false) clNodeElement.setAttribute("exclusive", m_sExclusive);
      if (m_sApiVersion.isEmpty() == false) clNodeElement.setAttribute("Capiversion", m_sApiVersion);
      if (m_sCondition.isEmpty() == false) clNodeElement.setAttribute("condition", m_sCondition);

      // Add the description node
      if (m_sDescription.isEmpty() == false)
      {
         Node clSubNode = clDocument.createElement("description");
         clSubNode.setTextContent(m_sDescription);
         clNodeElement.appendChild(clSubNode);
      }

      // Add its children nodes
      if (apiFilesList.isEmpty() == false)
         clNodeElement.appendChild(addFilesToNode(clDocument));

      return clNodeElement;
   }

   /**
    * Maps an XML attribute name to its field; matching is exact and case-sensitive, so "cclass" or
    * an unknown name returns the empty string.
    */
   public String getAttribute(String sAttributeName)
   {
      String sValue = "";

      switch (sAttributeName)
      {
         case "Cclass":
            sValue = m_sClass;
            break;

         case "Cgroup":
            sValue = m_sGroup;
            break;

         case "exclusive":
            sValue = m_sExclusive;
            break;

         case "Capiversion":
            sValue = m_sApiVersion;
            break;

         case "condition":
            sValue = m_sCondition;
            break;
      }

      return sValue;
   }

   /**
    * Getter/Setter
    */
   public String getCClass()
   {
      return m_sClass;
   }

   public void setCClass(String sCClass)
   {
      m_sClass = sCClass;
   }

   public String getGroup()
   {
      return m_sGroup;
   }

   /**
    * Writes m_sGroup, the value returned by getGroup and written out as Cgroup.
    */
   public void setName(String sGroup)
   {
      m_sGroup = sGroup;
   }

   public String getExclusive()
   {
      return m_sExclusive;
   }

   public void setExclusive(String sExclusive)
   {
      m_sExclusive = sExclusive;
   }

   public String getCApiVersion()
   {
      return m_sApiVersion;
   }

   public void setCApiVersion(String sCApiVersion)
   {
      m_sApiVersion = sCApiVersion;
   }

   public String getCondition()
   {
      return m_sCondition;
   }

   public void setCondition(String sCondition)
   {
      m_sCondition = sCondition;
   }


   public String getDescription()
   {
      return m_sDescription;
   }

   public void setDescription(String description)
   {
      this.m_sDescription = description;
   }

   /**
    * Returns the held list itself, so callers that add or remove entries change what addNode and
    * createNode will write.
    */
   public List<LibraryFile> getFilesList()
   {
      return apiFilesList;
   }

   /**
    * Stores the given list object as is; later changes made by the caller show up in this api.
    */
   public void setFilesList(List<LibraryFile> clFileList)
   {
      apiFilesList = clFileList;
   }

   /**
    * Return the full list of source files
    * @return
    */
   public List<String> getFilesPathList()
   {
      List<String> filePathList = new ArrayList<String>();

      for (LibraryFile file : apiFilesList)
      {
         filePathList.add(file.getName());
      }

      return filePathList;
   }

   /**
    * Return the source files for the given cclass / cgroup, if the api correspond
    * @param cClass
    * @param cGroup
    * @return
    */
   public List<String> getFilesPathList(String cClass, String cGroup)
   {
      // Matching uses contentEquals, which is exact and case-sensitive; for example an api with
      // Cclass "Device" and Cgroup "HAL" returns its names for ("Device", "HAL") but an empty list
      // for ("device", "HAL").
      List<String> filePathList = new ArrayList<String>();

      // Return the source files only for the given cclass / cgroup
      if (m_sClass.contentEquals(cClass)
         && m_sGroup.contentEquals(cGroup))
      {
         for (LibraryFile file : apiFilesList)
         {
            filePathList.add(file.getName());
         }
      }

      return filePathList;
   }


   /**
    * Adds Capiversion to the match; an api without that attribute has an empty version and matches
    * only when the given version is also empty.
    */
   public List<String> getFilesPathList(String cClass, String cGroup, String version)
   {
      List<String> filePathList = new ArrayList<String>();

      // Return the source files only for the given cclass / cgroup / version
      if (m_sClass.contentEquals(cClass) == true
         && m_sGroup.contentEquals(cGroup) == true
         && m_sApiVersion.contentEquals(version) == true)
      {
         for (LibraryFile file : apiFilesList)
         {
            filePathList.add(file.getName());
         }
      }

      return filePathList;
   }

   /**
    * Create Node
    * @param document
    */
   private void addComponentFilesNode(Document document, Node parentApiNode)
   {
      // Returns without touching the parent when there are no files, so no empty files element is
      // written.
      if (apiFilesList.isEmpty() == false)
      {
         // Create the files node
         Element elementNode = document.createElement("files");

         for(LibraryFile libraryFile : apiFilesList)
         {
            elementNode.appendChild(libraryFile.addNode(document));
         }
         parentApiNode.appendChild(elementNode);
      }
   }

   /**
    * Always creates a files element, even for an empty list; createNode guards the call so an
    * empty element is not appended.
    */
   private Node addFilesToNode(Document clDocument)
   {
       Element clNodeElement = null;

       clNodeElement = clDocument.createElement("files");

       for (LibraryFile clComponentFile : apiFilesList)
       {
           Node clNode = clComponentFile.createNode(clDocument);
           clNodeElement.appendChild(clNode);
       }

       return clNodeElement;
   }

   /**
    * Get all library files
    * @param clNode
    */
   private void getAllFiles(Node clNode)
   {
       // Browse all files
       NodeList clSubNodeList = clNode.getChildNodes();
       // Only children named file are parsed; text nodes and other elements inside files are
       // skipped, and a file whose LibraryFile reports non-compliant is dropped silently.
       for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
       {
           Node clSubNode = clSubNodeList.item(iCount);

           if (clSubNode.getNodeName().equals("file"))
           {
               LibraryFile clComponentFile = new LibraryFile(clSubNode);
               if (clComponentFile.isCompliant() == true)
               {
                   apiFilesList.add(clComponentFile);
               }
           }
       }
   }
}
