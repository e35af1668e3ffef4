/**
  * @file    secure_nsc.h
  * @brief   Functions of the secure application callable from the non-secure application
  *          (${McuName})
  */
#ifndef SECURE_NSC_H
#define SECURE_NSC_H

#include <stdint.h>

/* USER CODE BEGIN Non-secure callable functions */

/* USER CODE END Non-secure callable functions */

#endif
