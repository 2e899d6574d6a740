<%-- SessionInformationFilter (web.xml) has removed transferInfo from the session. --%>
Signed out.
