#!/bin/sh
# Stand-in for the IDE's command-line program (see HeadlessBuild.java): the build installs this
# script as target/ide\stm32cubeidec.exe, the path xbuild runs with STM32CUBEIDE=<project>/target/ide;
# it runs headlessbuild.HeadlessBuild from the classes beside it (target/classes).
exec java -cp "$(dirname "$0")/classes" headlessbuild.HeadlessBuild "$@"
