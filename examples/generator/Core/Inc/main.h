#ifndef MAIN_H
#define MAIN_H
#endif
