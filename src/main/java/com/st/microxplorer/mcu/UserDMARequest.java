package com.st.microxplorer.mcu;

public class UserDMARequest  {

}
