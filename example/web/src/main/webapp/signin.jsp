<%-- Sign-in stand-in: no password; the user id comes from the request. --%>
<%@ page import="quarotra.co.util.beans.TransferInfo" %><%
	TransferInfo info = new TransferInfo();
	info.setUserId(request.getParameter("userId"));
	session.setAttribute("transferInfo", info);
	response.sendRedirect("items.do");
%>
