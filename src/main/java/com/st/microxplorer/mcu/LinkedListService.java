/*
 * Specializes the MDMA service to save its request sets as flat properties, where each request set
 * is keyed by its flow name.
 */
package com.st.microxplorer.mcu;

import java.util.List;
import java.util.Properties;

public class LinkedListService extends MDMAService {

    public LinkedListService(String serviceName, String instance, String version) {
        super(serviceName, instance, version);
    }

    public String getLinkedListName(MDMARequestSet pMDMARequestSet) {
        // Precondition: the set holds at least one request, since the first one is dereferenced.
        // Its LL_NAME parameter supplies the name.
        MDMARequest firstMdmaRequest = pMDMARequestSet.getFirstMdmaRequest(); // Assert firstMdmaRequest != null
        
        return firstMdmaRequest.getRequestParameterValue("LL_NAME");
    }

	
	@Override
	public void saveConfigV3(Properties confSettings) {
		String dmaName = getInstanceName();
		// Keeps the first character and lowercases the rest, so the instance "MDMA" gives the
		// prefix "Mdma".
		String dmaKeyword = dmaName.substring(0, 1) + dmaName.substring(1).toLowerCase();
		List<MDMARequestSet> requestSets = getMdmaRequestSets();
		int requestSetNumber = requestSets.size();
		confSettings.setProperty(dmaKeyword + ".RequestSetsNb" , "" + requestSetNumber);
		int i = 0;
		for (MDMARequestSet requestSet : requestSets) {
			String flowName = requestSet.getFlow().getFlowName();
			// Sets are indexed from 0 in list order, so the second set's flow name goes under
			// "Mdma.RequestSet1".
			confSettings.setProperty(dmaKeyword + ".RequestSet" + i, flowName);
			List<MDMARequest> requests = requestSet.getRequests();
			int requestNumber = requests.size();
			confSettings.setProperty(dmaKeyword + "." + flowName + ".RequestsNb", "" + requestNumber);
			for (int j=0; j<requestNumber; j++) {
				MDMARequest request = requests.get(j);
				// Every request in the set gets its index as a save/load id before any request
				// saves itself in the next loop, so the ids are in place when each request writes
				// its own settings.
				request.setSaveLoadId(j);
				confSettings.setProperty(dmaKeyword + "." + flowName + ".Request" + j, request.getRequestName());
				confSettings.setProperty(dmaKeyword + "." + flowName + "." + request.getRequestName() + "."+ j + ".Instance", flowName);
			}
			for (int j=0; j<requestNumber; j++) {
				UserDMARequest request = requests.get(j);
				request.saveConfigV3(confSettings);
			}

			i++;
		}
	}

}
