<?xml version="1.0"?>
<!-- A custom state view (View > Add state view, Custom view): the control state of each instance. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<states><xsl:for-each select="*/instances/*">
<xsl:element name="{name()}"><xsl:attribute name="no"><xsl:value-of select="self/pid/@no"/></xsl:attribute>
<xsl:attribute name="state"><xsl:value-of select="state/@name"/></xsl:attribute></xsl:element>
</xsl:for-each></states>
</xsl:template>
</xsl:stylesheet>
