<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<% response.setStatus(HttpServletResponse.SC_FORBIDDEN); %>
<html><body><html:errors/></body></html>
