<?xml version="1.0" encoding="UTF-8"?>
<!-- First pass of a folder's page: index.xml (with width and height on each pic) to HTML -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

<xsl:template match="/landeren">
  <html>
    <head>
      <title><xsl:value-of select="title"/></title>
      <link rel="stylesheet" type="text/css" href="../landeren09.css"/>
      <script type="text/javascript" src="../landeren09.js"></script>
    </head>
    <body>
      <h1><xsl:value-of select="title"/></h1>
      <div class="description"><xsl:copy-of select="description/node()"/></div>
      <div class="filmstrip">
        <xsl:for-each select="story/pic">
          <a href="#{@src}"><img src="{@src}.t.jpg" alt=""/></a>
        </xsl:for-each>
      </div>
      <div class="story"><xsl:apply-templates select="story/node()"/></div>
      <p class="back"><a href="../index.html">Back to index</a></p>
    </body>
  </html>
</xsl:template>

<xsl:template match="pic">
  <div class="pic" id="{@src}">
    <xsl:choose>
      <xsl:when test="@fullversion='yes'">
        <a href="{@src}.f.jpg"><img src="{@src}.jpg" width="{@width}" height="{@height}" alt=""/></a>
      </xsl:when>
      <xsl:otherwise>
        <img src="{@src}.jpg" width="{@width}" height="{@height}" alt=""/>
      </xsl:otherwise>
    </xsl:choose>
    <p class="caption"><xsl:apply-templates/></p>
  </div>
</xsl:template>

<xsl:template match="@*|node()">
  <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
</xsl:template>

</xsl:stylesheet>
