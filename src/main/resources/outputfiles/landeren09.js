// Folder page: adds jsenabled09.css, and width1024.css when the window is at least 1024 pixels wide
function landerenAddStyle(sName)
{
  var l=document.createElement("link");
  l.rel="stylesheet";
  l.type="text/css";
  l.href="../"+sName;
  document.getElementsByTagName("head")[0].appendChild(l);
}
landerenAddStyle("jsenabled09.css");
if(window.innerWidth>=1024) landerenAddStyle("width1024.css");
