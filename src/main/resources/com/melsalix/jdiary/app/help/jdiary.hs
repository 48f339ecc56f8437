<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Java日记本使用手册</title>
  <maps>
    <homeID>intro</homeID>
    <mapref location="jdiary.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>目录</label>
    <type>javax.help.TOCView</type>
    <data>jdiaryTOC.xml</data>
  </view>
</helpset>
