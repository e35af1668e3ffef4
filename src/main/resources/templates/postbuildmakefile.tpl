#######################################
# Command run after the build
#######################################
POSTBUILD_CMD = post
