/*
 * Holds one peripheral handle for generated code: its variable name and C type, an NVIC flag, an
 * extern-declaration flag and a context name. Equality uses the name, type and context only.
 */
package com.st.microxplorer.codegenerator;

public class IpHandler {
	private String handler;
	private String handlerType;
	private boolean useNvic=false;
	private boolean declareExtenalVariable=true;
	private String contextName="";
	
	public IpHandler(String _handler, String _handlerType) {
		this.handler=_handler;
		this.handlerType=_handlerType;
	}
	
	public IpHandler() {
		// Empty strings rather than null, so equals can compare fields built by this constructor.
		this.handler="";
		this.handlerType="";
	}
	
	public boolean isUseNvic() {
		return useNvic;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public void setUseNvic(boolean useNvic) {
		this.useNvic = useNvic;
	}

	public boolean isDeclareExtenalVariable() {
		return declareExtenalVariable;
	}
	
	public void setDeclareExtenalVariable(boolean declareExtenalVariable) {
		this.declareExtenalVariable = declareExtenalVariable;
	}
	
	
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	public String getHandlerType() {
		return handlerType;
	}
	public void setHandlerType(String handlerType) {
		this.handlerType = handlerType;
	}
	
	@Override
	public boolean equals(Object o) {
		// useNvic and declareExtenalVariable take no part in equality.
		if(!(o instanceof IpHandler))
			return false;
		IpHandler iph=(IpHandler)o;
		
		return this.handler.equals(iph.handler)
				&& this.handlerType.equals(iph.handlerType)
				&& this.contextName.equals(iph.contextName);
	}
	
}
