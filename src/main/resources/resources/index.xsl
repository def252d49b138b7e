<?xml version="1.0" encoding="UTF-8"?>
<!-- First pass of the root page: the <index> of every folder to HTML -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

<xsl:template match="/index">
  <html>
    <head>
      <title>Index</title>
      <link rel="stylesheet" type="text/css" href="landeren-index.css"/>
    </head>
    <body>
      <h1>Index</h1>
      <xsl:for-each select="folder">
        <div class="folder">
          <a href="{@name}/index.html"><img src="{@name}/{@pic}.t.jpg" alt=""/></a>
          <h2><a href="{@name}/index.html"><xsl:value-of select="title"/></a></h2>
          <p class="date"><xsl:value-of select="@date"/></p>
          <div class="description"><xsl:copy-of select="description/node()"/></div>
        </div>
      </xsl:for-each>
    </body>
  </html>
</xsl:template>

</xsl:stylesheet>
