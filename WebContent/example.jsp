<%@ page contentType="text/plain; charset=UTF-8" import="priralio.security.data.USecurityModule"%><%
// Each call whose parameters are all given prints its result on a line of its own.
String info = request.getParameter("info"), data = request.getParameter("data");
String begin = request.getParameter("begin"), end = request.getParameter("end");
String userId = request.getParameter("userId"), roleId = request.getParameter("roleId");
String menuGroupId = request.getParameter("menuGroupId"), menuId = request.getParameter("menuId");
String elementId = request.getParameter("elementId"), cnt = request.getParameter("cnt");
String passwd = request.getParameter("passwd"), q = request.getParameter("q"), type = request.getParameter("type");
if (info != null && data != null) {
	out.println(USecurityModule.maskingApply(info, data));
}
if (data != null && begin != null && end != null) {
	out.println(USecurityModule.maskingApply(data, Integer.parseInt(begin), Integer.parseInt(end)));
}
if (userId != null && roleId != null && menuGroupId != null && menuId != null && elementId != null && cnt != null) {
	out.println(USecurityModule.logPrivacyCheck(userId, request.getRemoteAddr(), roleId, menuGroupId, menuId, elementId, Integer.parseInt(cnt)));
}
if (passwd != null) {
	out.println(USecurityModule.passwdRuleCheck(passwd, userId));
}
if (q != null && type != null) {
	out.println(USecurityModule.vulnerabilityCheck(request, q, Integer.parseInt(type), "example", "example"));
}
%>