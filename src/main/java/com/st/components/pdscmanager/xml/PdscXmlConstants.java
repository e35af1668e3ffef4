package com.st.components.pdscmanager.xml;

/**
 * Tables shared by the classes of the pack description.
 */
public interface PdscXmlConstants {

	/**
	 * Parts of a lower-cased board name that tell the type of the board, tried in this order; the
	 * type is the entry of the same index in DBoard_TypeNameListCte.
	 */
	String[] DBoard_TypeListCte = { "x-nucleo", "nucleo", "discovery", "disco", "eval" };

	/**
	 * This array has the same length and order as DBoard_TypeListCte. "x-nucleo" comes before
	 * "nucleo", and "discovery" before "disco", because the longer part contains the shorter one
	 * and must be tried first. For example, "x-nucleo-a" gives "Nucleo Expansion", while
	 * "nucleo-f401re" gives "Nucleo".
	 */
	String[] DBoard_TypeNameListCte = { "Nucleo Expansion", "Nucleo", "Discovery", "Discovery", "Evaluation" };

	/**
	 * Board feature types: {type, name shown, non-empty when the feature is a peripheral of the
	 * board}.
	 */
	String[][] BoardFeaturesListCte = {
		{ "XTAL", "Crystal oscillator", "" },
		{ "CoreOp", "Core operating voltage", "" },
		{ "PWR", "Power supply", "" },
		{ "PWRSock", "Power socket", "" },
		{ "Batt", "Battery", "" },
		{ "ODbg", "On-board debugger", "" },
		{ "ROM", "ROM", "" },
		{ "RAM", "RAM", "" },
		{ "Memory", "Memory", "" },
		{ "MemCard", "Memory card", "Y" },
		{ "Button", "Push button", "Y" },
		{ "LED", "LED", "Y" },
		{ "Joystick", "Joystick", "Y" },
		{ "Poti", "Potentiometer", "Y" },
		{ "Touch", "Touch sensor", "Y" },
		{ "LCD", "LCD", "Y" },
		{ "GLCD", "Graphic LCD", "Y" },
		{ "Camera", "Camera", "Y" },
		{ "LineIn", "Audio line in", "Y" },
		{ "LineOut", "Audio line out", "Y" },
		{ "MIC", "Microphone", "Y" },
		{ "Speaker", "Speaker", "Y" },
		{ "Accelerometer", "Accelerometer", "Y" },
		{ "Gyro", "Gyroscope", "Y" },
		{ "Compass", "Compass", "Y" },
		{ "TempSens", "Temperature sensor", "Y" },
		{ "PressSens", "Pressure sensor", "Y" },
		{ "LightSens", "Light sensor", "Y" },
		{ "ProxSens", "Proximity sensor", "Y" },
		{ "USB", "USB", "Y" },
		{ "USBD", "USB device", "Y" },
		{ "USBH", "USB host", "Y" },
		{ "USBOTG", "USB OTG", "Y" },
		{ "ETH", "Ethernet", "Y" },
		{ "CAN", "CAN", "Y" },
		{ "RS232", "RS232", "Y" },
		{ "RS422", "RS422", "Y" },
		{ "RS485", "RS485", "Y" },
		{ "IrDA", "IrDA", "Y" },
		{ "I2C", "I2C", "Y" },
		{ "SPI", "SPI", "Y" },
		{ "UART", "UART", "Y" },
		{ "WLAN", "Wireless LAN", "Y" },
		{ "Bluetooth", "Bluetooth", "Y" },
		{ "ZigBee", "ZigBee", "Y" },
		{ "NFC", "NFC", "Y" },
		{ "GPS", "GPS", "Y" },
		{ "DIO", "Digital I/O", "Y" },
		{ "AIO", "Analog I/O", "Y" },
		{ "ArduinoUnoR3", "Arduino Uno R3 connector", "Y" },
		{ "ConnOther", "Other connector", "Y" },
		{ "ContOther", "Other control", "Y" },
		{ "Other", "Other", "" },
	};
}
