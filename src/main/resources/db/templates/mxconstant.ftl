<#-- main.h is generated from tpl_main_h.ftl when this file exists -->
