<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://quarotra.co/tags" prefix="q" %>
<html><body>
<html:errors/>
<html:form action="/items">
<p>Order date (yyyyMMdd): <html:text property="orderDate"/></p>
<table>
<tr><th>code</th><th>name</th><th>price</th><th>registered</th></tr>
<logic:iterate id="items" name="itemsForm" property="items">
<tr><td><html:text name="items" property="itemCode" indexed="true"/></td>
<td><html:text name="items" property="itemName" indexed="true"/></td>
<td><html:text name="items" property="price" indexed="true"/></td>
<td><bean:write name="items" property="registed"/></td></tr>
</logic:iterate>
</table>
<html:submit property="_save_" value="Save"/>

<logic:present name="itemsForm" property="paging">
<bean:define id="pageNo" name="itemsForm" property="paging.pageNo"/>
<bean:define id="maxPageNo" name="itemsForm" property="paging.maxPageNo"/>
<html:hidden property="pageNo"/>
<table>
<tr><th>code</th><th>name</th><th>price</th><th>order date</th></tr>
<logic:iterate id="item" name="itemsForm" property="paging.currentList">
<tr><td><bean:write name="item" property="itemCode"/></td><td><bean:write name="item" property="itemName"/></td>
<td><q:numberWrite name="item" property="price"/></td>
<td><q:dateWrite name="item" property="orderDate" outputFormat="yyyy/MM/dd"/></td></tr>
</logic:iterate>
</table>
<p>page <bean:write name="pageNo"/> of 0..<bean:write name="maxPageNo"/>
<q:pagingSubmit property="_prev_" value="Previous" kind="preview" pageProperty="pageNo" maxPageProperty="maxPageNo"/>
<q:pagingSubmit property="_next_" value="Next" kind="next" pageProperty="pageNo" maxPageProperty="maxPageNo"/></p>
</logic:present>
</html:form>
</body></html>
