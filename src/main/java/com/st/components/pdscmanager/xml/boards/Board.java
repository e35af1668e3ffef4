/*
 * Models one board or kit entry of a pack description: the Node constructor reads its attributes
 * and its book, device, feature, debug interface, image and description children, keeping only
 * children that report compliant, and sets the flag returned by isCompliant. Objects can also be
 * built from a description alone or copied child by child from another Board. addNode writes the
 * data back as a board element, with some attributes gated by the typePdsc argument. The remaining
 * methods are accessors and linear lookups over the child lists; getType also stores a type
 * derived from the name when none was read.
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

// This class contains all information concerning a board

public class Board implements PdscXmlConstants
{
	// Attributes
	private String m_sVendor = "";
	private String m_sName = "";
	/**
	 * Empty unless read from the type attribute, set through setType, or filled by getType, which
	 * stores its derived value here.
	 */
	private String m_sType = "";
	private String m_sRevision = "";
	private String m_sSaleContact = "";
	private String m_sOrderForm = "";
	private String m_sDescription = "";
        private String m_sMxFile = "";
        private String m_sArmMbed = "";
	// Nodes
	private Image m_clImage = null;
	private List<BoardBook> bookList = new ArrayList<BoardBook>();
	/**
	 * Mounted and compatible devices share the BoardDevice type and are told apart only by which
	 * list holds them; addNode writes each list under its own element name.
	 */
	private List<BoardDevice> mountedDeviceList = new ArrayList<BoardDevice>();
	private List<BoardDevice> compatibleDeviceList = new ArrayList<BoardDevice>();
	private List<BoardFeature> boardFeatureList = new ArrayList<BoardFeature>();
	private List<DebugInterface> debugInterfaceList = new ArrayList<DebugInterface>();

	// Not a node, but an attribute for checking
	private boolean m_bCompliant;

	/**
	 * Starts compliant, with every other attribute empty and no image or children.
	 */
	public Board(String sDescription)
	{
		m_bCompliant = true;
		m_sDescription = sDescription;
	}

	/**
	 * Copy constructor
	 * @param clBoard
	 */
	public Board(Board clBoard)
	{
		m_sVendor = clBoard.m_sVendor;
		m_sName = clBoard.m_sName;
		m_sType = clBoard.m_sType;
		m_sRevision = clBoard.m_sRevision;
		m_sSaleContact = clBoard.m_sSaleContact;
		m_sOrderForm = clBoard.m_sOrderForm;
		m_sDescription = clBoard.m_sDescription;
                m_sMxFile = clBoard.m_sMxFile;
		// The compliance flag is copied too, so a copy of a rejected board stays rejected.
		m_bCompliant = clBoard.m_bCompliant;
                m_sArmMbed = clBoard.m_sArmMbed;

		// The image is copied, not shared, like the child lists below; a missing image stays null.
		if (clBoard.m_clImage != null)
			m_clImage = new Image(clBoard.m_clImage);

		// Copy all children
		for(BoardBook clBook : clBoard.bookList)
		{
			// Each child is rebuilt through its copy constructor into this board's own lists, so
			// adding or removing children on the copy leaves the source's lists unchanged.
			bookList.add(new BoardBook(clBook));
		}
		for(BoardDevice clMountedDevice : clBoard.mountedDeviceList)
		{
			mountedDeviceList.add(new BoardDevice(clMountedDevice));
		}
		for(BoardDevice clCompatibleDevice : clBoard.compatibleDeviceList)
		{
			compatibleDeviceList.add(new BoardDevice(clCompatibleDevice));
		}
		for(BoardFeature clFeature : clBoard.boardFeatureList)
		{
			boardFeatureList.add(new BoardFeature(clFeature));
		}
		for(DebugInterface clDebugInterface : clBoard.debugInterfaceList)
		{
			debugInterfaceList.add(new DebugInterface(clDebugInterface));
		}
	}

	/**
	 * Contructor from XML file
	 * @param clNode
	 */
	public Board(Node clNode)
	{
		// Both board and kit elements are accepted; any other name marks the board non-compliant
		// and nothing else is read.
		m_bCompliant = true;

		// Check if root is well
		if ((clNode.getNodeName().equals("board") == false)
			&& (clNode.getNodeName().equals("kit") == false))
		{
			m_bCompliant = false;
		}

		if (m_bCompliant == true)
		{
			// Get all attributes
			NamedNodeMap clNodeMap = clNode.getAttributes();

			// No attribute is required here: absent ones stay empty and the board remains
			// compliant.
			if (clNodeMap.getNamedItem("vendor") != null)
				m_sVendor = clNodeMap.getNamedItem("vendor").getNodeValue();
			if (clNodeMap.getNamedItem("name") != null)
				m_sName = clNodeMap.getNamedItem("name").getNodeValue();
			if (clNodeMap.getNamedItem("revision") != null)
				m_sRevision = clNodeMap.getNamedItem("revision").getNodeValue();
			if (clNodeMap.getNamedItem("salesContact") != null)
				m_sSaleContact = clNodeMap.getNamedItem("salesContact").getNodeValue();
			if (clNodeMap.getNamedItem("orderForm") != null)
				m_sOrderForm = clNodeMap.getNamedItem("orderForm").getNodeValue();
                        if (clNodeMap.getNamedItem("mxFile") != null)
				m_sMxFile = clNodeMap.getNamedItem("mxFile").getNodeValue();
                        if (clNodeMap.getNamedItem("ARMmbed") != null)
				m_sArmMbed = clNodeMap.getNamedItem("ARMmbed").getNodeValue();
                        if (clNodeMap.getNamedItem("type") != null)
				m_sType = clNodeMap.getNamedItem("type").getNodeValue();

                        // Browse children nodes 
			NodeList clSubNodeList = clNode.getChildNodes();
			// Children are handled in document order; repeated book, device, feature and debug
			// interface elements are all appended, while unknown names and text nodes fall through
			// the switch.
			for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
			{
				Node clSubNode = clSubNodeList.item(iCount);
				String nodeName = clSubNode.getNodeName();
				switch (nodeName)
                                {
					case "book":
						BoardBook clBook = new BoardBook(clSubNode);
						if (clBook.isCompliant() == true)
						{
							bookList.add(clBook);
						}
						break;

					case "mountedDevice":
						BoardDevice clBoardDevice = new BoardDevice(clSubNode);
						if (clBoardDevice.isCompliant() == true)
						{
							mountedDeviceList.add(clBoardDevice);
						}
						break;

					case "compatibleDevice":
						BoardDevice clBoardDevice2 = new BoardDevice(clSubNode);
						if (clBoardDevice2.isCompliant() == true)
						{
							compatibleDeviceList.add(clBoardDevice2);
						}
						break;

					case "feature":
						BoardFeature clFeature = new BoardFeature(clSubNode);
						if (clFeature.isCompliant() == true)
						{
							boardFeatureList.add(clFeature);
						}
						break;

					case "debugInterface":
						DebugInterface clDebugInterface = new DebugInterface(clSubNode);
						if (clDebugInterface.isCompliant() == true)
						{
							debugInterfaceList.add(clDebugInterface);
						}
						break;

					// A non-compliant image is ignored and leaves any earlier image in place; when
					// several compliant images appear, the last one is kept.
					case "image":
						Image clImage = new Image(clSubNode);
						if (clImage.isCompliant() == true)
						{
							m_clImage = clImage;
						}
						break;

					// Overwrites any earlier description child, so the last one in the element is
					// kept.
					case "description":
						m_sDescription = clSubNode.getTextContent();
						break;
				}
			}
		}
	}

	public boolean isCompliant()
	{
		return m_bCompliant;
	}

        /**
         * Always emits a board element, even for a board parsed from a kit element. Vendor, name,
         * salesContact, orderForm and the description child are written even when empty; revision
         * only when set. With typePdsc 0 the mxFile, ARMmbed and type attributes are left out, and
         * the same value is passed on to each feature.
         */
        public Node addNode(Document document, int typePdsc)
	{
		// Create the board node
		Element elementNode = document.createElement("board");
		elementNode.setAttribute("vendor", m_sVendor);
		elementNode.setAttribute("name", m_sName);
		elementNode.setAttribute("salesContact", m_sSaleContact);
		elementNode.setAttribute("orderForm", m_sOrderForm);
                        
		if ((typePdsc != 0) && (m_sMxFile.isEmpty() == false))
			elementNode.setAttribute("mxFile", m_sMxFile);
                
                if ((typePdsc != 0) && (m_sArmMbed.isEmpty() == false))
			elementNode.setAttribute("ARMmbed", m_sArmMbed);
                
                // Reads m_sType directly rather than through getType, so a derived type appears
                // here only if getType was called earlier.
                if ((typePdsc != 0) && (m_sType.isEmpty() == false))
			elementNode.setAttribute("type", m_sType);
                
		if (m_sRevision.isEmpty() == false)
			elementNode.setAttribute("revision", m_sRevision);

		// Attach the description
		Node subNode = document.createElement("description");
		subNode.setTextContent(m_sDescription);
		elementNode.appendChild(subNode);

		// Attach the image
		if (m_clImage != null)
		{
			// Children follow the description in a fixed order: image, books, mounted devices,
			// compatible devices, features, then debug interfaces, whatever their order in the
			// parsed element.
			subNode = m_clImage.addNode(document);
			elementNode.appendChild(subNode);
		}

		// Attach children
		for (BoardBook book : bookList)
		{
			subNode = book.addNode(document);
			elementNode.appendChild(subNode);
		}

		for (BoardDevice boardDevice : mountedDeviceList)
		{
			subNode = boardDevice.addNode(document, "mountedDevice");
			elementNode.appendChild(subNode);
		}

		for (BoardDevice boardDevice : compatibleDeviceList)
		{
			subNode = boardDevice.addNode(document, "compatibleDevice");
			elementNode.appendChild(subNode);
		}

		for (BoardFeature boardFeature : boardFeatureList)
		{
			subNode = boardFeature.addNode(document, typePdsc);
			elementNode.appendChild(subNode);
		}

		for(DebugInterface debugInterface : debugInterfaceList)
		{
			subNode = debugInterface.addNode(document);
			elementNode.appendChild(subNode);
		}

		return elementNode;
	}

	// Getter/Setter
	public String getVendor()
	{
		return m_sVendor;
	}

	public void setVendor(String sVendor)
	{
		this.m_sVendor = sVendor;
	}

	public String getName()
	{
		return m_sName;
	}

	public void setName(String sName)
	{
		this.m_sName = sName;
	}

	/**
	 * Derives a type only when none is stored and writes the result back into m_sType, so later
	 * calls and addNode see it, and a type that was read or set is never replaced.
	 */
	public String getType()
	{
		boolean bFound = false;
		int iIndex = 0;

		// If not defined, put an unknown one
		if (m_sType.isEmpty() == true)
		{
			// Use the name (last try)
			String m_sNameLowerCase = m_sName.toLowerCase();
			// Walks the two parallel constant arrays by index and takes the name at the index of
			// the first keyword contained in the lowercased board name; the loop stops at the
			// first hit, so earlier entries take precedence.
			while ((bFound == false) && iIndex < DBoard_TypeListCte.length)
			{
				if (m_sNameLowerCase.contains(DBoard_TypeListCte[iIndex]) == true)
				{
					m_sType = DBoard_TypeNameListCte[iIndex];
					bFound = true;
				}
				iIndex++;
			}

			// If not found
			if (bFound == false)
			{
				// ST Discovery kit check
				if (m_sNameLowerCase.startsWith("b-") == true)
				{
					// Reached only when no keyword matched; for example a name "B-X" lowercases to
					// "b-x" and becomes Discovery, while a name with no keyword and no b- prefix
					// becomes Unknown.
					m_sType = "Discovery";
				}
				else
				{
					m_sType = "Unknown";
				}
			}
		}

		return m_sType;
	}

	public void setType(String sType)
	{
		this.m_sType = sType;
	}

	public String getRevision()
	{
		return m_sRevision;
	}

	public void setRevision(String sRevision)
	{
		this.m_sRevision = sRevision;
	}
	public String getSaleContact()
	{
		return m_sSaleContact;
	}

	public void setSaleContact(String sSaleContact)
	{
		this.m_sSaleContact = sSaleContact;
	}

	public String getOrderForm()
	{
		return m_sOrderForm;
	}

	public void setOrderForm(String sOrderForm)
	{
		this.m_sOrderForm = sOrderForm;
	}

        public String getMxFile()
	{
		return m_sMxFile;
	}

	public void setMxFile(String sMxFile)
	{
		this.m_sMxFile = sMxFile;
	}

        public String getArmMbedLink()
	{
		return m_sArmMbed;
	}
        
	public String getDescription()
	{
		return m_sDescription;
	}

	public void setDescription(String sDescription)
	{
		this.m_sDescription = sDescription;
	}

	public Image getImage()
	{
		return m_clImage;
	}

	public void setImage(Image clImage)
	{
		this.m_clImage = clImage;
	}

	public List<BoardBook> getBookList()
	{
		return bookList;
	}

	/**
	 * Returns the first book whose category equals sCategory exactly, or null when the list is
	 * empty or no category matches.
	 */
	public BoardBook getBook(String sCategory)
	{
		BoardBook clBook = null;
		int iIndex = 0;

		if (bookList.isEmpty() == false)
		{
			// Search the provided category
			while ((iIndex < bookList.size()) && (clBook == null))
			{
				if (bookList.get(iIndex).getCategory().equals(sCategory))
				{
					clBook = bookList.get(iIndex);
				}
				iIndex++;
			}
		}

		return clBook;
	}

	public void setBookList(List<BoardBook> clBookList)
	{
		bookList = clBookList;
	}

	public List<BoardDevice> getMountedDeviceList()
	{
		return mountedDeviceList;
	}

	/**
	 * Treats the first mounted device in list order as the default; returns null when none were
	 * read or set.
	 */
	public BoardDevice getDefaultMountedDevice()
	{
		BoardDevice clBoardDevice = null;

		if (mountedDeviceList.isEmpty() == false)
		{
			clBoardDevice = mountedDeviceList.get(0);
		}

		return clBoardDevice;
	}

	public void setMountedDeviceList(List<BoardDevice> clMountedDeviceList)
	{
		mountedDeviceList = clMountedDeviceList;
	}

	public List<BoardDevice> getCompatibleDeviceList()
	{
		return compatibleDeviceList;
	}

	public void setCompatibleDeviceList(List<BoardDevice> clCompatibleDeviceList)
	{
		compatibleDeviceList = clCompatibleDeviceList;
	}

	public List<BoardFeature> getFeatureList()
	{
		return boardFeatureList;
	}

	/**
	 * Search the feature with the given type
	 * @param sType
	 * @return
	 */
	public BoardFeature searchFeatureWithType(String sType)
	{
		// Returns the first feature whose type equals sType, or null; sType must not be null
		// because equals is called on it.
		BoardFeature clFeature = null;
		int iIndex=0;

		while ((clFeature == null) && (iIndex < boardFeatureList.size()))
		{
			if (sType.equals(boardFeatureList.get(iIndex).getFeatureType()) == true)
			{
				clFeature = boardFeatureList.get(iIndex);
			}
			iIndex++;
		}

		return clFeature;
	}

	/**
	 * Get the n feature with the given type
	 * @param sType
         * @param next
	 * @return
	 */
	public BoardFeature searchNextFeatureWithType(String sType, int next)
	{
		// Returns the match of sType at position next, counting from zero; for features of types
		// A, B, A and next 1, index 0 is match 0, index 2 is match 1 and is returned. A negative
		// next or too few matches gives null.
		BoardFeature clFeature = null;
		int iIndex = 0;
                int iFirst = 0;

		while ((clFeature == null) && (iIndex < boardFeatureList.size()))
		{
			if (sType.equals(boardFeatureList.get(iIndex).getFeatureType()) == true)
			{
                                if(iFirst == next)
                                {
                                    clFeature = boardFeatureList.get(iIndex);
                                }
                                iFirst++;
			}
			iIndex++;
		}

		return clFeature;
	}

	/**
	 * Search the feature with the given feature name
	 * @param sType
	 * @return
	 */
	public BoardFeature searchFeatureWithUserName(String sType)
	{
		// Compares against getFeatureName, whereas searchFeatureWithName compares against getName;
		// both return the first hit or null.
		BoardFeature clFeature = null;
		int iIndex=0;

		while ((clFeature == null) && (iIndex < boardFeatureList.size()))
		{
			if (sType.equals(boardFeatureList.get(iIndex).getFeatureName()) == true)
			{
				clFeature = boardFeatureList.get(iIndex);
			}
			iIndex++;
		}

		return clFeature;
	}

	/**
	 * Search the feature with the given name
	 * @param sType
	 * @return
	 */
	public BoardFeature searchFeatureWithName(String sType)
	{
		BoardFeature clFeature = null;
		int iIndex=0;

		while ((clFeature == null) && (iIndex < boardFeatureList.size()))
		{
			if (sType.equals(boardFeatureList.get(iIndex).getName()) == true)
			{
				clFeature = boardFeatureList.get(iIndex);
			}
			iIndex++;
		}

		return clFeature;
	}

	/**
	 * Appends without checking for duplicates, so the same feature may be listed twice.
	 */
	public void addFeature(BoardFeature clFeature)
	{
		boardFeatureList.add(clFeature);
	}

	/**
	 * Indices outside 0 to size minus one are ignored instead of throwing.
	 */
	public void removeFeature(int iIndex)
	{
		if (iIndex >= 0 && iIndex < boardFeatureList.size())
		{
			boardFeatureList.remove(iIndex);
		}
	}

	public void setFeatureList(List<BoardFeature> clFeatureList)
	{
		boardFeatureList = clFeatureList;
	}

	public List<DebugInterface> getDebugInterfaceList()
	{
		return debugInterfaceList;
	}

	public void setDebugInterfaceList(List<DebugInterface> clDebugInterfaceList)
	{
		this.debugInterfaceList = clDebugInterfaceList;
	}
}
