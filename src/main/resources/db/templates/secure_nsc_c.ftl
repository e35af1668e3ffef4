/**
  * @file    secure_nsc.c
  * @brief   Secure functions callable from the non-secure application: each is defined with
  *          CMSE_NS_ENTRY, and its veneer goes to the secure_nsclib import library
  */
#include <arm_cmse.h>
#include "main.h"
#include "secure_nsc.h"

#define CMSE_NS_ENTRY __attribute__((cmse_nonsecure_entry))

/* USER CODE BEGIN Non-secure callable functions */

/* USER CODE END Non-secure callable functions */
