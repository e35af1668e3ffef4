package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the ConfigModel lists the code generator uses for DMA requests and for MDMA or
 * linked-list requests, and registers their handles and NVIC use.
 */
public class IPConfigManager {
	static final Logger log = LogManager.getLogger(IPConfigManager.class.getName());

  static List<ConfigModel> getDMAConfigModelList(String configType, String driver, String ipName,
                                                        Context context, String ipHandlerForDMALink) throws
      DbException {
    List<ConfigModel> dmaRequestsConfigList = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();
    List<IDMAService> dmaServiceList = mcu.getDmaServiceList(ipName);

    if (dmaServiceList != null && !dmaServiceList.isEmpty()) {
      for (IDMAService dmaService : dmaServiceList) {
        // This ends the whole loop, not just this entry, so any service listed after a null or
        // MDMA entry is never processed. MDMA requests are built by getMDMAConfigModelList.
        if ((dmaService == null) || (dmaService instanceof MDMAService)) {
          break;
        }

        String dmaName = dmaService.getInstanceName();
        CodeGenerator.getDriverToBeUsed(dmaName);
        ConfigModel dmaInitConfigs = null;
        // LL configs are read only when the driver is "LL" and the MCU supports LL; otherwise the
        // HAL config file is used, even for an LL driver.
        if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
          dmaInitConfigs = initLLConfig(dmaName,
              "IP", dmaService.getConfigFile() + "_Configs.xml");
        } else {
          dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() +
              "_Configs.xml");
        }

        List<UserDMARequest> userDMARequests = dmaService.getUserRequests();

        if (userDMARequests != null) {
          for (UserDMARequest dmaRequest : userDMARequests) {
            RefParameter refParam = dmaRequest.getRequestParameter("Channel_SEC_NSEC");
            // The security filter applies only to requests that carry Channel_SEC_NSEC, and only
            // with TrustZone enabled.
            if (refParam != null && MxSystem.getMxMcu().getTrustZoneEnable()) {
              String dmaChannelSecure = dmaRequest.getRequestParameterValue("Channel_SEC_NSEC");
              // Skip channels whose security attribute does not match the current context
              if ("DMA_CHANNEL_NSEC_DISABLE".equals(dmaChannelSecure) && context
                  .isSecure() ||
                  "DMA_CHANNEL_SEC_ENABLE".equals(dmaChannelSecure) && !context
                      .isSecure()) {
                continue;
              }
            }

            ConfigModel newConfigModel = null;

            // A slash in a name becomes an underscore. For example, request "A/B" with flow "F"
            // gives the name "A_B_F".
            if (dmaRequest.isMemoryToMemoryTransfer()) {
              newConfigModel = new ConfigModel(dmaName, dmaRequest.getRequestName().replace("/", "_")
                  + "_" + dmaRequest.getFlowName());
              newConfigModel.setUsedDriver(driver);
            } else if (dmaRequest.isGeneratedRequest()) {
              newConfigModel = new ConfigModel(dmaName, dmaRequest.getRequestName().replace("/", "_"));
              newConfigModel.setUsedDriver(driver);
            } else {
              newConfigModel = new ConfigModel(dmaName, dmaRequest.getPeripheralName().replace("/", "_")
                  , dmaRequest.getRequestName().replace("/", "_"));
              newConfigModel.setUsedDriver(driver);
            }
            dmaRequest.getConfigs();
            newConfigModel.setDmaHandel(dmaService.getDMAHandle(dmaRequest));
            dmaRequestsConfigList.add(newConfigModel);

            List<String> usedConfigs;
            // DMA3Service modes are looked up by mode name; other services use the mode's internal
            // name.
            if (dmaService instanceof DMA3Service) {
              usedConfigs = dmaService.getRefModeConfigs(dmaRequest.getModeName());
            } else {
              usedConfigs = dmaService.getRefModeConfigs(dmaRequest.getMode().getInternalName());
            }
            if (usedConfigs != null) {
              Iterator<String> confIt = usedConfigs.iterator();
              while (confIt.hasNext()) {

                String tmp = confIt.next();

                Config config = dmaInitConfigs.getConfig(tmp);
                if (config != null) {

                  config.setParser(dmaService.getParser());
                  config.setLibMethod(config.getLibMethod((Service) dmaService, null, dmaRequest));

                  config.updateArguments((Service) dmaService, dmaRequest, null, driver,
                      ipHandlerForDMALink);

                  // HAL methods are typed "HAL"; for any other driver they are marked as not
                  // returning a HAL status.
                  for (LibMethod tmpLM : config.getLibMethod()) {
                    if (driver.equals("HAL")) {
                      tmpLM.setType("HAL");
                    } else {
                      tmpLM.setReturnHAL("false");
                    }
                  }
                  newConfigModel.addConfig(config);
                } else {
                  log.debug("WARNING: the RefConfig " + tmp + " is not available in your config.xml file");
                }
              }

              // A model whose referenced configs were all missing is still returned, but without
              // methods.
              if (!newConfigModel.getConfigs().isEmpty()) {
                newConfigModel.setMethods();
              }
            }
          }

          // The module is recorded whenever the service has user requests, even if the security
          // filter skipped all of them.
          if (CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL") && !userDMARequests.isEmpty()) {
            CodeGenerator.addPppUsedModules(dmaName);
          }
        }
      }
      return dmaRequestsConfigList;
    }

    return dmaRequestsConfigList;
  }

  static List<ConfigModel> getMDMAConfigModelList(String configType, String driver, String ipName,
                                                        Context context, String ipHandlerForDMALink) throws
      DbException {
    List<ConfigModel> dmaRequestsConfigList = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();
    MDMAService dmaService = mcu.getMdmaService();
    LinkedListService linkedListSerivce = mcu.getLinkedListService();

    // With neither service present, the result is an empty list, never null.
    if ((dmaService == null) && (linkedListSerivce == null)) {
      return dmaRequestsConfigList;
    }

    // The linked-list service takes precedence over the MDMA service.
    if (linkedListSerivce != null) {
      dmaService = linkedListSerivce;
    }

    String dmaName = dmaService.getInstanceName();
    ConfigModel dmaInitConfigs = null;
    if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
      dmaInitConfigs = initLLConfig(dmaName,
          "IP", dmaService.getConfigFile() + "_Configs.xml");
    } else {
      dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() +
          "_Configs.xml");
    }

    List<MDMARequestSet> mdmaRequestSets = dmaService.getMdmaRequestSets();

    // Without an init config or request sets, the list stays empty and no module is recorded.
    if (dmaInitConfigs != null && mdmaRequestSets != null) {
      for (MDMARequestSet mdmaRequestSet : mdmaRequestSets) {

        boolean validRequest = true;

        if (context != null) {
          if (CodeGenerator.isMCUDualCore()) {
            mdmaRequestSet.getPeripheral();
            // Only the first request decides the context of the whole set, so each set must hold
            // at least one request here.
            MDMARequest req = mdmaRequestSet.getRequests().get(0);
            if (req != null) {
              if (dmaService.getAssociatedIP(req) != null) {
                String dmaContext = dmaService.getAssociatedIP(req).getContextAllowed()
                    .getUniqueContextShortName();
                //We filter the MDMA request depending on the associated peripheral context.
                //We are not using this method for the peripheral context so we just need to verify it is an endsWith
                if (!context.getName().endsWith(dmaContext)) {
                  validRequest = false;
                }
              }
            }

          }
        }
        if (validRequest) {

          // Filtering uses the original set, but the models are built from the updated set's
          // requests.
          MDMARequestSet updatedRequestSet = mdmaRequestSet.updateRequestSetForCodeGenerator();

          for (MDMARequest mdmaRequest : updatedRequestSet.getRequests()) {
            ConfigModel newConfigModel = null;

            if (updatedRequestSet.isMdmaRequest()) {
              newConfigModel = new ConfigModel(dmaName, mdmaRequest.getFlowName(), mdmaRequest
                  .getFullRequestName());
              newConfigModel.setUsedDriver(driver);
              // The linked-list name comes from the linked-list service when one exists; otherwise
              // it comes from the request's LL_NAME parameter.
              if (linkedListSerivce != null) {
                newConfigModel.setLinkdListName(((LinkedListService) dmaService).getLinkedListName
                    (updatedRequestSet));
              } else {
                newConfigModel.setLinkdListName(mdmaRequest.getRequestParameterValue("LL_NAME"));
              }
            } else {
              newConfigModel = new ConfigModel(dmaName, updatedRequestSet.getPeripheral(),
                  mdmaRequest.getRequestName());
              newConfigModel.setUsedDriver(driver);
            }

            newConfigModel.setDmaHandel(dmaService.getDMAHandle(mdmaRequest));
            dmaRequestsConfigList.add(newConfigModel);
            List<String> usedConfigs = dmaService.getRefModeConfigs(mdmaRequest.getMode().getInternalName());
            if (usedConfigs != null) {
              Iterator<String> confIt = usedConfigs.iterator();
              while (confIt.hasNext()) {
                String tmp = confIt.next();

                Config config = dmaInitConfigs.getConfig(tmp);
                if (config != null) {

                  config.setParser(dmaService.parser);
                  // The lib method is chosen by request name id, but the arguments use the request
                  // id.
                  config.setLibMethod(config.getLibMethod(dmaService, String.valueOf(mdmaRequest
                      .getRequestNameId()), mdmaRequest));
                  config.updateArguments(dmaService, mdmaRequest, String.valueOf(mdmaRequest.getId()),
                      driver, ipHandlerForDMALink);

                  for (LibMethod tmpLM : config.getLibMethod()) {

                    // Unlike the DMA path, the method type is not set to "HAL" here.
                    if (!driver.equals("HAL")) {
                      tmpLM.setReturnHAL("false");
                    }

                  }

                  newConfigModel.addConfig(config);
                } else {
                  log.debug("WARNING: the RefConfig " + tmp + " is not available in your config.xml file");
                }
              }

              if (!newConfigModel.getConfigs().isEmpty()) {
                newConfigModel.setMethods();
              }
            }
          }

        }
      }

      // This runs if any request set exists, even when the context filter dropped all of them.
      if (CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL") && !mdmaRequestSets.isEmpty()) { // Force DMA
        // dependency to be included
        CodeGenerator.addPppUsedModules(dmaName);
      }
    }

    return dmaRequestsConfigList;
  }



  public static List<ConfigModel> getDMAConfigModelForIP(String ipName, Context context, String
      ipHandlerForDMALink) {
    List<ConfigModel> result = null;
    List<ConfigModel> allDmaRequestsConfigModel = null;

    // ipName must name an IP of the current MCU, because targetIP is dereferenced without a check.
    IP targetIP = MxSystem.getMxMcu().getIP(ipName);

    try {
      allDmaRequestsConfigModel = IPConfigManager.getDMAConfigModelList("Init",
          CodeGenerator.getDriverToBeUsed(targetIP.getInstanceName()), ipName, context, ipHandlerForDMALink);
    } catch (DbException ex) {
      log.fatal("Exception caught", ex);
    }

    if (allDmaRequestsConfigModel != null) {
      for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
        // For DMA and BDMA*, only MEMTOMEM or GENERATOR models are kept, with handles and NVIC set
        // up. Any other IP keeps models whose instance name equals ipName exactly. The result is
        // null, not empty, when nothing matches.
        if (ipName.equals("DMA") || ipName.startsWith("BDMA")) {
          if (requestConfigModel.getInstanceName().contains(ipName) || requestConfigModel.getIpName().equals
              ("DMA")
              || requestConfigModel.getIpName().startsWith("BDMA")) {
            if (requestConfigModel.getInstanceName().contains("MEMTOMEM") || requestConfigModel
                .getInstanceName().contains("GENERATOR")) {
              if (result == null) {
                result = new ArrayList<>();
              }
              NVICService nvic = CodeGenerator.getNvicService(context);
              List<UserDMARequest> dmaReqs = MxSystem.getMxMcu().getDmaService(ipName)
                  .getUserMemoryToMemoryRequests();
              dmaReqs.addAll(MxSystem.getMxMcu().getDmaService(ipName).getGeneratedRequests());

              if (CodeGenerator.getDriverToBeUsed(requestConfigModel.getSafeInstanceName()).equals("HAL")) {

                // The handle is keyed by ipName and request name, or by instance name when the
                // request name is empty. For example, "DMA" with request "MEMTOMEM_X" gives key
                // "DMA_MEMTOMEM_X" and handle "hdma_memtomem_x".
                if (!requestConfigModel.getDmaRequestName().equals("")) {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(),
                      "hdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "DMA_HandleTypeDef");
                } else {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName(),
                      "hdma_" + requestConfigModel.getInstanceName().toLowerCase(), "DMA_HandleTypeDef");
                }
              }
              for (UserDMARequest req : dmaReqs) {
                NvicVector nvicVector = nvic.getVectorFromFlow(req);
                nvicVector.getHalHandler();

                NvicVector dmamuxVector = null;
                // The DMAMUX vector is consulted only when the request's own enabled vector has no
                // generated IRQ handler and the IP is a DMAMuxService.
                if (req.isEnabled() && nvicVector != null && nvicVector.getEnable() && !nvicVector
                    .isIrqHandlerGenerated() && (targetIP instanceof DMAMuxService)) {
                  dmamuxVector = nvic.getDmamuxVector(ipName);
                }

                // Every memory-to-memory or generated request of this DMA is checked. Any one with
                // a generated handler, on its own vector or through DMAMUX, marks this model's
                // handlers as using the NVIC.
                if (req.isEnabled() && nvicVector != null && nvicVector.getEnable() && (nvicVector
                    .isIrqHandlerGenerated() || ((dmamuxVector != null) && dmamuxVector.isIrqHandlerGenerated
                    ()))) {
                  List<IpHandler> ipHList = null;
                  if (!requestConfigModel.getDmaRequestName().equals("")) {
                    ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
                  } else {
                    ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
                  }
                  if (ipHList != null) {
                    for (IpHandler ipH : ipHList) {
                      ipH.setUseNvic(true);
                      ipH.setContextName(context.getName());
                    }
                  }
                }
              }

              // Lib methods are factorized per model before it is added.
              requestConfigModel.factorizeLibMethod(ipName);
              result.add(requestConfigModel);
            }
          }
        } else {
          if (requestConfigModel.getInstanceName().equals(ipName)) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(requestConfigModel);
          }
        }
      }
    }

    return result;
  }

  public static List<ConfigModel> getMDMAConfigModelForIP(String ipName, Context context, String
      ipHandlerForDMALink) {
    List<ConfigModel> result = null;
    List<ConfigModel> allDmaRequestsConfigModel = null;

    IP targetIP = MxSystem.getMxMcu().getIP(ipName);

    try {
      // The driver is resolved by the IP name here, while the DMA path uses the instance name.
      allDmaRequestsConfigModel = IPConfigManager.getMDMAConfigModelList("Init",
          CodeGenerator.getDriverToBeUsed(targetIP.getName()), ipName, context, ipHandlerForDMALink);
    } catch (DbException ex) {
      log.fatal("Exception caught", ex);
    }
    // The handle is registered once per run of consecutive models with the same instance name.
    // This relies on models of one channel being adjacent; a repeated but non-adjacent instance
    // registers again.
    String currentMdmaChannel = "";
    boolean firstRequestOnChannel = false;

    if (allDmaRequestsConfigModel != null) {
      for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
        if (ipName.equals("MDMA") || ipName.equals("LINKEDLIST")) {
          if (requestConfigModel.getInstanceName().contains("MDMA") || requestConfigModel.getInstanceName()
              .contains("LINKEDLIST")) {

            if (!requestConfigModel.getInstanceName().equals(currentMdmaChannel)) {
              currentMdmaChannel = requestConfigModel.getInstanceName();
              firstRequestOnChannel = true;
            } else {
              firstRequestOnChannel = false;
            }
            if (result == null) {
              result = new ArrayList<>();
            }
            if (firstRequestOnChannel) {
              if (CodeGenerator.getDriverToBeUsed(requestConfigModel.getIpName()).equals("HAL")) {

                // The key follows the same rule as for DMA, with an "hmdma_" prefix and
                // MDMA_HandleTypeDef.
                if (!requestConfigModel.getDmaRequestName().equals("")) {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(),
                      "hmdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "MDMA_HandleTypeDef");
                } else {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName(),
                      "hmdma_" + requestConfigModel.getInstanceName().toLowerCase(), "MDMA_HandleTypeDef");
                }
              }
            }
            NVICService nvic = CodeGenerator.getNvicService(context);
            // A single MDMA vector decides NVIC use for every model.
            NvicVector nvicVector = nvic.getMdmaVector();
            if (nvicVector != null && nvicVector.getEnable() && nvicVector.isIrqHandlerGenerated()) {

              List<IpHandler> ipHList = null;
              if (!requestConfigModel.getDmaRequestName().equals("")) {
                ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
              } else {
                ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
              }
              if (ipHList != null) {
                for (IpHandler ipH : ipHList) {
                  ipH.setUseNvic(true);
                  ipH.setContextName(context.getName());
                }
              }
            }
            // Every matching model is added, not only the first one of a channel.
            result.add(requestConfigModel);

          }
        } else {

          if (requestConfigModel.getInstanceName().equals(ipName)) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(requestConfigModel);
          }
        }
      }
    }
    return result;
  }

  public static List<ConfigModel> getIPConfigModelsList(String ipName, Context context) throws DbException {
    return getIPConfigModelsList(ipName, context, false, null, true);
  }


}
